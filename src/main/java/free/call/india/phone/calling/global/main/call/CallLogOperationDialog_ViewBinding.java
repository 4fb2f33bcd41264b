/*
 * Binds the operation dialog's tv_name into its field. It attaches debounced click listeners to
 * dialog_root_view, btn_select, btn_copy and btn_delete, each calling the dialog's onClick. The
 * four views are kept so unbind can detach their listeners. unbind also clears tvName and throws
 * IllegalStateException if called a second time.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.pjsip.pjsua2.app.R;

public class CallLogOperationDialog_ViewBinding implements Unbinder {
  private CallLogOperationDialog target;

  private View dialogRootView;

  private View copyBtnView;

  private View deleteBtnView;

  private View selectBtnView;

  @UiThread
  public CallLogOperationDialog_ViewBinding(final CallLogOperationDialog target, View source) {
    this.target = target;

    View view;
    // Throws an IllegalStateException naming tvName if the layout lacks a TextView with this id.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The root view is bound like a button, so a tap on it reaches onClick, which dismisses the
    // dialog.
    view = Utils.findRequiredView(source, R.id.dialog_root_view, "method 'onClick'");
    dialogRootView = view;
    // Debouncing stops a quick second tap from running the same action twice, such as two deletes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_select, "method 'onClick'");
    selectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'onClick'");
    copyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "method 'onClick'");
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
    CallLogOperationDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;

    // Detaching the listeners drops the references they hold to the dialog.
    dialogRootView.setOnClickListener(null);
    dialogRootView = null;
    copyBtnView.setOnClickListener(null);
    copyBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    selectBtnView.setOnClickListener(null);
    selectBtnView = null;
  }
}
