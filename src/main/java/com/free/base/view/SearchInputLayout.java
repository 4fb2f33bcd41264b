/*
 * Builds a row with an EditText that fills the space and a cancel label beside it. Every text
 * change is trimmed and passed to onSearch unless the text was set through setKeyword, and cancel
 * taps go to onCancel. With no listener set, both are ignored.
 */
package com.free.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.base.R;

/**
 * Search box: each change of the typed text is handed to the listener's onSearch, the cancel
 * button to onCancel.
 */
public class SearchInputLayout extends LinearLayout implements TextWatcher {

    public interface SearchInputListener {
        void onCancel();

        void onSearch(String keyword);
    }

    private final EditText input;
    private SearchInputListener listener;
    private boolean muted;

    public SearchInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setHint(R.string.search_hint);
        input.setSingleLine(true);
        input.addTextChangedListener(this);
        // A width of 0 with weight 1 lets the input take all the width the cancel label leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView cancel = new TextView(context);
        cancel.setText(R.string.search_cancel);
        // The padding is in raw pixels and is not scaled by screen density.
        cancel.setPadding(24, 24, 24, 24);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSearchInputListener(SearchInputListener listener) {
        this.listener = listener;
    }

    /** Shows a keyword in the box without searching for it again. */
    public void setKeyword(String keyword) {
        // The muted flag is raised around setText because its text-change callback would otherwise
        // call onSearch. setSelection then puts the cursor at the end of the keyword.
        muted = true;
        input.setText(keyword);
        input.setSelection(input.length());
        muted = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!muted && listener != null) {
            // The keyword is trimmed, so typing a space after "ab" searches "ab" again, and
            // clearing the box searches with an empty string.
            listener.onSearch(s.toString().trim());
        }
    }
}
