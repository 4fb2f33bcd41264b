/*
 * Wires the bottom sheet's btn_cancel and btn_call_log_delete to its onClick through debounced
 * listeners. Both views are kept so unbind can remove the listeners. unbind can succeed only once
 * and throws IllegalStateException on a second call.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.pjsip.pjsua2.app.R;

public class CallLogDetailBottomSheet_ViewBinding implements Unbinder {
  private CallLogDetailBottomSheet target;

  private View deleteBtnView;

  private View cancelBtnView;

  @UiThread
  public CallLogDetailBottomSheet_ViewBinding(CallLogDetailBottomSheet target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the source view, so both buttons must exist in
    // the sheet's layout.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_call_log_delete, "method 'onClick'");
    deleteBtnView = view;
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
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
