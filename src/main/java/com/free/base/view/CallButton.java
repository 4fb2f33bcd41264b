/*
 * Provides an image call button that forwards its own clicks to an OnCallBtnClickListener. Through
 * CallWidgetBinder it also stores the address field and calling-code label it is bound to.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public class CallButton extends AppCompatImageView implements View.OnClickListener, CallWidgetBinder {

    private Context context;
    private AddressText addressWidget;
    private OnCallBtnClickListener callButtonListener;
    private TextView callingCodeWidget;

    public CallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In a layout-editor preview the constructor stops here, so no click listener is installed
        // and the context stays null.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (callButtonListener != null) {
            callButtonListener.onCallBtnClick();
        }
    }

    @Override
    public void setAddressWidget(AddressText addressWidget) {
        this.addressWidget = addressWidget;
    }

    public void setCallButtonListener(OnCallBtnClickListener callButtonListener) {
        this.callButtonListener = callButtonListener;
    }

    @Override
    public void setCallingCodeWidget(TextView callingCodeWidget) {
        this.callingCodeWidget = callingCodeWidget;
    }

    /**
     * Replaces the button itself as click listener. After this call, onClick and
     * callButtonListener no longer receive clicks.
     */
    public void setExternalClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }

    public interface OnCallBtnClickListener {
        void onCallBtnClick();
    }
}
