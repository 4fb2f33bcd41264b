/*
 * A text button that empties the bound AddressText when clicked. A TextWatcher it registers on
 * that field enables the button only while the field holds text.
 */
package free.call.india.phone.calling.global.view.numpad;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.free.base.view.AddressText;
import com.free.base.view.CallWidgetBinder;

public class ClearButton extends AppCompatTextView
        implements CallWidgetBinder, View.OnClickListener, TextWatcher {

    private AddressText address;

    public ClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnClickListener(this);
    }

    public void setAddressWidget(AddressText uri) {
        // Must run before any click, since onClick uses address without a null check; each call
        // adds another watcher. The enabled state is not set here, only at the next text change.
        address = uri;
        address.addTextChangedListener(this);

    }

    public void setCallingCodeWidget(TextView w) {
    }

    // TextWatcher
    public void afterTextChanged(Editable s) {
        // An empty field gives length 0 and disables the button; any text enables it.
        this.setEnabled(s.length() > 0);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // OnClickListener
    public void onClick(View v) {
        // Clearing the text fires afterTextChanged with an empty Editable, which disables this
        // button.
        address.getEditableText().clear();
    }
}
