/*
 * Connects the bottom sheet's close icon and its files, close-all and blocked rows to the
 * fragment's onClick. The constructor finds each view by id, stores it in its own field and gives
 * it a debouncing listener. unbind clears the target and removes all four listeners, and a second
 * unbind throws.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.pjsip.pjsua2.app.R;

public class ContactDetailBottomSheet_ViewBinding implements Unbinder {
  private ContactDetailBottomSheet target;

  private View closeView;

  private View filesView;

  private View closeAllView;

  private View blockedView;

  @UiThread
  public ContactDetailBottomSheet_ViewBinding(final ContactDetailBottomSheet target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source. The local view is reused for each
    // lookup because each result is first stored in its own field.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    closeView = view;
    // All four listeners forward to the same onClick, which tells the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sheet_files, "method 'onClick'");
    filesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sheet_close_all, "method 'onClick'");
    closeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sheet_blocked, "method 'onClick'");
    blockedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // This check makes a second unbind throw once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to the fragment.
    closeView.setOnClickListener(null);
    closeView = null;
    filesView.setOnClickListener(null);
    filesView = null;
    closeAllView.setOnClickListener(null);
    closeAllView = null;
    blockedView.setOnClickListener(null);
    blockedView = null;
  }
}
