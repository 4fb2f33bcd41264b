/*
 * Binds CallInfoBottomSheetAlt's nine view fields to their ids in a given root view and sends Call
 * button taps to its onClick through a debouncing listener. unbind reverses this by clearing the
 * fields and the listener.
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

import org.pjsip.pjsua2.app.R;

public class CallInfoBottomSheetAlt_ViewBinding implements Unbinder {
  private CallInfoBottomSheetAlt target;

  /**
   * The Call button is kept apart from the target's fields so unbind can still detach its listener
   * after btnCall is cleared.
   */
  private View btnCallView;

  @UiThread
  public CallInfoBottomSheetAlt_ViewBinding(final CallInfoBottomSheetAlt target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all nine views.
    target.callBtnProgress = Utils.findRequiredViewAsType(source, R.id.call_btn_progress, "field 'callBtnProgress'", ProgressBar.class);
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'tvCountryName'", TextView.class);
    target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_country_flag, "field 'ivCountryFlag'", ImageView.class);
    target.tvPointsPrice = Utils.findRequiredViewAsType(source, R.id.tv_points_price, "field 'tvPointsPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_call, "field 'btnCall' and method 'onClick'");
    target.btnCall = Utils.castView(view, R.id.btn_call, "field 'btnCall'", TextView.class);
    btnCallView = view;
    // The debouncing listener drops repeated taps that come in quick succession before they reach
    // the target's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvReceiverNumber = Utils.findRequiredViewAsType(source, R.id.tv_receiver_number, "field 'tvReceiverNumber'", TextView.class);
    target.tvCallingTotalPoints = Utils.findRequiredViewAsType(source, R.id.tv_calling_total_points, "field 'tvCallingTotalPoints'", TextView.class);
    target.tvCallingTimeRemaining = Utils.findRequiredViewAsType(source, R.id.tv_calling_time_remaining, "field 'tvCallingTimeRemaining'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tvDateTime, "field 'tvDateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallInfoBottomSheetAlt target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.callBtnProgress = null;
    target.tvCountryName = null;
    target.ivCountryFlag = null;
    target.tvPointsPrice = null;
    target.btnCall = null;
    target.tvReceiverNumber = null;
    target.tvCallingTotalPoints = null;
    target.tvCallingTimeRemaining = null;
    target.tvDateTime = null;

    // The listener is removed from the stored view, since the target's btnCall field is already
    // null at this point.
    btnCallView.setOnClickListener(null);
    btnCallView = null;
  }
}
