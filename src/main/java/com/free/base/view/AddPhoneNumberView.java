/*
 * Provides one removable phone-number entry row, made of a calling-code label and a number field,
 * meant to sit among sibling rows in a parent ViewGroup. initViews inflates the row and seeds the
 * label from the current DialPlan. It also installs a one-shot first-input callback and routes
 * clicks on the clear button and the label to onClick. The clear button removes the row from its
 * parent. A label tap reports the row's child index so the listener can tell which row to update
 * through setCallingCode.
 */
package com.free.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.base.R;
import com.free.base.bean.DialPlan;

import app.helper.DialPlanProvider;

public class AddPhoneNumberView extends RelativeLayout implements View.OnClickListener {

    protected EditText phoneNumberEdit;
    protected TextView callingCodeText;
    private String callingCode;
    private OnFirstInputListener addPhoneListener;
    private OnCallingCodeClickListener callingCodeListener;

    public AddPhoneNumberView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Compares each child with this row by View equality, which is identity. Returns -1 when the
     * row is not among the children.
     */
    private int indexInParent(ViewGroup parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child.equals(this)) {
                return i;
            }
        }
        return -1;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_add_phone_number, this);
        phoneNumberEdit = findViewById(R.id.et_phone_number);
        callingCodeText = findViewById(R.id.tv_calling_code);
        DialPlan dialPlan = DialPlanProvider.getDialPlan();
        if (dialPlan != null) {
            // Here the label goes through the format_number string resource. setCallingCode later
            // shows its argument as given.
            callingCodeText.setText(context.getString(R.string.format_number, dialPlan.getCountryCallingCode()));
        }
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() > 0) {
                    if (addPhoneListener != null) {
                        addPhoneListener.onFirstInput();
                        // Whitespace alone does not count as input. The first non-blank text fires
                        // onFirstInput once, and the listener is then dropped so later edits do
                        // not repeat it. Setting a listener again re-arms it.
                        addPhoneListener = null;
                    }
                }
            }
        });
        findViewById(R.id.btn_clear).setOnClickListener(this);
        findViewById(R.id.tv_calling_code).setOnClickListener(this);
    }

    public String getCallingCode() {
        // A code set through setCallingCode wins. Otherwise the current DialPlan's code is used.
        // With no plan either, the stored value is returned as is, whether null or empty.
        if (TextUtils.isEmpty(callingCode)) {
            DialPlan dialPlan = DialPlanProvider.getDialPlan();
            if (dialPlan != null) {
                return dialPlan.getCountryCallingCode();
            }
        }
        return callingCode;
    }

    @Override
    public void onClick(View view) {
        ViewGroup viewGroup = (ViewGroup) getParent();
        int id = view.getId();
        if (id == R.id.btn_clear) {
            if (viewGroup != null) {
                // The row only detaches itself; no listener is told about the removal.
                viewGroup.removeView(this);
            }
        } else if (id == R.id.tv_calling_code) {
            if (callingCodeListener != null) {
                callingCodeListener.onCallingCodeClick(indexInParent(viewGroup));
            }
        }
    }

    public void setCallingCode(String callingCode) {
        this.callingCode = callingCode;
        this.callingCodeText.setText(this.callingCode);
    }

    public AddPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AddPhoneNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public String getPhoneNumber() {
        // Surrounding whitespace is trimmed, so a field holding only spaces returns an empty
        // string.
        return phoneNumberEdit.getText().toString().trim();
    }

    public void setAddPhoneNumberListener(OnFirstInputListener listener) {
        this.addPhoneListener = listener;
    }

    public void setOnCallingCodeListener(OnCallingCodeClickListener listener) {
        this.callingCodeListener = listener;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumberEdit.setText(phoneNumber);
    }

    public interface OnCallingCodeClickListener {
        void onCallingCodeClick(int viewIndex);
    }

    public interface OnFirstInputListener {
        void onFirstInput();
    }
}
