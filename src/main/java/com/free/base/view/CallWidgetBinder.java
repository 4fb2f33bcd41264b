package com.free.base.view;

import android.widget.TextView;

/**
 * A dial pad part that works on the number field and the calling-code view it is given.
 */
public interface CallWidgetBinder {

    void setAddressWidget(AddressText addressText);

    void setCallingCodeWidget(TextView callingCodeText);
}
