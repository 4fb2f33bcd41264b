/*
 * An image button that passes each click to the registered CallButtonListener.
 * setExternalClickListener can hand click handling to another listener for a while, and
 * resetClickListener gives it back. As a CallWidgetBinder it also stores the address and
 * calling-code widgets it is given.
 */
package free.call.india.phone.calling.global.view.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.free.base.view.AddressText;
import com.free.base.view.CallWidgetBinder;

public class CallButton extends AppCompatImageView
        implements View.OnClickListener, CallWidgetBinder {

    private Context context;
    private AddressText mAddress;
    private CallButtonListener mListener;
    private TextView tvCallingCode;

    public CallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode the constructor returns early, so no click listener is set and context
        // stays null.
        if (this.isInEditMode()) {
            return;
        }
        this.context = context;
        this.setOnClickListener(this);
    }

    public void setAddressWidget(AddressText w) {
        mAddress = w;
    }

    public void setCallingCodeWidget(TextView w) {
        tvCallingCode = w;
    }

    public void setCallButtonListener(CallButtonListener l) {
        mListener = l;
    }


    // CallButtonListener
    public interface CallButtonListener {
        public void onCallBtnClick();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click is ignored.
        if (null != mListener) {
            mListener.onCallBtnClick();
        }
    }

    /**
     * Replaces this view as its own click listener, so clicks stop reaching CallButtonListener
     * until resetClickListener is called.
     */
    public void setExternalClickListener(View.OnClickListener l) {
        setOnClickListener(l);
    }

    public void resetClickListener(){
        setOnClickListener(this);
    }
}
