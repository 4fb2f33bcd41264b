/*
 * Binds DialActivity's views. The constructor finds each required view under source, stores it in
 * the activity's field, and routes clicks on the two country views to onClick through a debouncing
 * listener; unbind undoes all of this. A missing or wrongly typed view makes the lookup throw when
 * binding.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.AddressText;

import free.call.india.phone.calling.global.view.numpad.CallButton;
import free.call.india.phone.calling.global.view.numpad.NumberPad;

import org.pjsip.pjsua2.app.R;

public class DialActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, so null means the bindings were already released.
     */
    private DialActivity target;

    /**
     * Kept here so unbind can detach the click listeners after it has nulled the activity's
     * fields.
     */
    private View callingCodeView;
    private View countryTitleView;

    @UiThread
    public DialActivity_ViewBinding(final DialActivity target, View source) {
        this.target = target;

        View view;
        target.numberPad = Utils.findRequiredViewAsType(source, R.id.number_pad, "field 'numberPad'", NumberPad.class);
        target.numberPadControls = Utils.findRequiredViewAsType(source, R.id.number_pad_controls, "field 'numberPadControls'", ViewGroup.class);
        target.creditText = Utils.findRequiredViewAsType(source, R.id.credit_text, "field 'creditText'", TextView.class);
        target.callButton = Utils.findRequiredViewAsType(source, R.id.dial_pad_call, "field 'callButton'", CallButton.class);
        target.addressText = Utils.findRequiredViewAsType(source, R.id.number_edit, "field 'addressText'", AddressText.class);
        // The view is both a field and a click source, so it is found once and then cast.
        view = Utils.findRequiredView(source, R.id.tv_calling_code, "field 'tvCallingCode' and method 'onClick'");
        target.tvCallingCode = Utils.castView(view, R.id.tv_calling_code, "field 'tvCallingCode'", TextView.class);
        callingCodeView = view;
        // Repeated rapid taps are filtered before onClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_country_title, "field 'tvCountryTitle' and method 'onClick'");
        target.tvCountryTitle = Utils.castView(view, R.id.tv_country_title, "field 'tvCountryTitle'", TextView.class);
        countryTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvCallLogs, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the activity is released even if a later step fails.
        this.target = null;

        target.numberPad = null;
        target.numberPadControls = null;
        target.creditText = null;
        target.callButton = null;
        target.addressText = null;
        target.tvCallingCode = null;
        target.tvCountryTitle = null;
        target.recyclerView = null;

        // Removing the listeners drops their references to the activity.
        callingCodeView.setOnClickListener(null);
        callingCodeView = null;
        countryTitleView.setOnClickListener(null);
        countryTitleView = null;
    }
}
