/*
 * Binds the call-log fragment's views and clicks for Butter Knife. The constructor looks up each
 * required view by id, casts it to the fragment field's type and routes clicks on the alert view
 * and the dial button to the fragment's onClick. unbind undoes all of it, and the binding can be
 * used only once.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.MsgAlertView;

import org.pjsip.pjsua2.app.R;

public class FragmentCallLogs_ViewBinding implements Unbinder {
  private FragmentCallLogs target;

  private View msgAlertClickView;

  private View dialFabClickView;

  @UiThread
  public FragmentCallLogs_ViewBinding(final FragmentCallLogs target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvCallLogs, "field \'recyclerView\'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field \'rootView\'", ConstraintLayout.class);
    target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.call_log_wrapper, "field \'contentWrapper\'", ViewGroup.class);
    // One view is both the msgAlertView field and a click source; it is kept in msgAlertClickView
    // so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.call_log_bottom_view, "field \'msgAlertView\' and method \'onClick\'");
    target.msgAlertView = Utils.castView(view, R.id.call_log_bottom_view, "field \'msgAlertView\'", MsgAlertView.class);
    msgAlertClickView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The dial button is bound only for clicks, with no field on the target; both listeners call
    // the same onClick, which must tell them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.dial_fab, "method \'onClick\'");
    dialFabClickView = view;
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
    FragmentCallLogs target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.rootView = null;
    target.contentWrapper = null;
    target.msgAlertView = null;

    // Listeners are removed so the views no longer hold the fragment after unbinding.
    msgAlertClickView.setOnClickListener(null);
    msgAlertClickView = null;
    dialFabClickView.setOnClickListener(null);
    dialFabClickView = null;
  }
}
