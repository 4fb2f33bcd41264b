/*
 * Wires SetPhoneActivity's R.id.btn_setup_confirm and R.id.tv_setup_number_another views to its
 * onClick method, and undoes that on unbind. Clicks go through ButterKnife's
 * DebouncingOnClickListener, which ignores further clicks that arrive in quick succession.
 */
package free.call.india.phone.calling.global.main.settings;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.pjsip.pjsua2.app.R;

public class SetPhoneActivity_ViewBinding implements Unbinder {
  private SetPhoneActivity target;

  private View viewSetupConfirm;

  private View viewSetupNumberAnother;

  @UiThread
  public SetPhoneActivity_ViewBinding(final SetPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the view; the text names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.btn_setup_confirm, "method 'onClick'");
    viewSetupConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setup_number_another, "method 'onClick'");
    viewSetupNumberAnother = view;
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
    // A second unbind throws; clearing the listeners and fields drops the references between the
    // views and the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewSetupConfirm.setOnClickListener(null);
    viewSetupConfirm = null;
    viewSetupNumberAnother.setOnClickListener(null);
    viewSetupNumberAnother = null;
  }
}
