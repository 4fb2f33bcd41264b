/*
 * Binds CallInfoBottomSheet's thirteen view fields to their ids in a given root view and wires
 * three click targets. The country name calls onSelectCountry, while the Call button and the
 * method layout both call onClick, which tells them apart by view. unbind clears every field and
 * removes all three listeners.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.CustomTimeView;
import com.free.base.view.WatchView;

import org.pjsip.pjsua2.app.R;

public class CallInfoBottomSheet_ViewBinding implements Unbinder {
  private CallInfoBottomSheet target;

  /**
   * Clickable views are stored here so unbind can remove their listeners; the method layout has no
   * field on the target and is reachable only through methodClickView.
   */
  private View countryClickView;

  private View btnCallClickView;

  private View methodClickView;

  @UiThread
  public CallInfoBottomSheet_ViewBinding(final CallInfoBottomSheet target, View source) {
    this.target = target;

    View view;
    target.callBtnProgress = Utils.findRequiredViewAsType(source, R.id.call_btn_progress, "field 'callBtnProgress'", ProgressBar.class);
    target.tvCallingWithNumber = Utils.findRequiredViewAsType(source, R.id.tv_calling_with_number, "field 'tvCallingWithNumber'", TextView.class);
    // The country name is both a bound field and a click target, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_country_name, "field 'tvCountryName' and method 'onSelectCountry'");
    target.tvCountryName = Utils.castView(view, R.id.tv_country_name, "field 'tvCountryName'", TextView.class);
    countryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectCountry(v);
      }
    });
    target.tvCountryInfo = Utils.findRequiredViewAsType(source, R.id.tv_country_info, "field 'tvCountryInfo'", TextView.class);
    target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_country_flag, "field 'ivCountryFlag'", ImageView.class);
    target.tvPointsPrice = Utils.findRequiredViewAsType(source, R.id.tv_points_price, "field 'tvPointsPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btnCall' and method 'onClick'");
    target.btnCall = Utils.castView(view, R.id.btn_call, "field 'btnCall'", TextView.class);
    btnCallClickView = view;
    // All click listeners debounce, so rapid repeated taps reach the target only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvReceiverNumber = Utils.findRequiredViewAsType(source, R.id.tv_receiver_number, "field 'tvReceiverNumber'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvCallingTotalPoints = Utils.findRequiredViewAsType(source, R.id.tv_calling_total_points, "field 'tvCallingTotalPoints'", TextView.class);
    target.tvCallingTimeRemaining = Utils.findRequiredViewAsType(source, R.id.tv_calling_time_remaining, "field 'tvCallingTimeRemaining'", TextView.class);
    // The custom timer and watch views use the base library's view types and must match them in
    // the layout, or the lookup throws.
    target.customTimeView = Utils.findRequiredViewAsType(source, R.id.ctv_custom_timer, "field 'customTimeView'", CustomTimeView.class);
    target.watchView = Utils.findRequiredViewAsType(source, R.id.watch_view, "field 'watchView'", WatchView.class);
    // The description mentions only a method, so no target field is assigned for this view.
    view = Utils.findRequiredView(source, R.id.layout_method, "method 'onClick'");
    methodClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallInfoBottomSheet target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callBtnProgress = null;
    target.tvCallingWithNumber = null;
    target.tvCountryName = null;
    target.tvCountryInfo = null;
    target.ivCountryFlag = null;
    target.tvPointsPrice = null;
    target.btnCall = null;
    target.tvReceiverNumber = null;
    target.tvContactName = null;
    target.tvCallingTotalPoints = null;
    target.tvCallingTimeRemaining = null;
    target.customTimeView = null;
    target.watchView = null;

    // Each stored view has its listener removed and its reference dropped, which releases the last
    // links back to the target.
    countryClickView.setOnClickListener(null);
    countryClickView = null;
    btnCallClickView.setOnClickListener(null);
    btnCallClickView = null;
    methodClickView.setOnClickListener(null);
    methodClickView = null;
  }
}
