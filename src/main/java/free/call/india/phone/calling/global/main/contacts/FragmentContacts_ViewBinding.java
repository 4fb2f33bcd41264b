/*
 * Connects FragmentContacts to its layout. The constructor stores each view found in the given
 * root into the fragment's annotated fields and routes clicks on the fetch button to the
 * fragment's onClick. unbind undoes both, and it may run only once per binding.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.SideBar;

import org.pjsip.pjsua2.app.R;

public class FragmentContacts_ViewBinding implements Unbinder {
  private FragmentContacts target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View clickView;

  @UiThread
  public FragmentContacts_ViewBinding(final FragmentContacts target, View source) {
    this.target = target;

    View view;
    // Each lookup is a required one, so a layout lacking any of these ids, or holding the wrong
    // view type, fails at bind time instead of leaving a null field.
    target.contactListLayout = Utils.findRequiredViewAsType(source, R.id.contact_list_layout, "field 'contactListLayout'", FrameLayout.class);
    target.noContactPermissionLayout = Utils.findRequiredViewAsType(source, R.id.no_contact_permission_layout, "field 'noContactPermissionLayout'", FrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contact_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvIndexTips = Utils.findRequiredViewAsType(source, R.id.tv_index_tips, "field 'tvIndexTips'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'sideBar'", SideBar.class);
    target.contactFetchInProgress = Utils.findRequiredViewAsType(source, R.id.contact_fetch_progress, "field 'contactFetchInProgress'", ProgressBar.class);
    target.tvNoContactTips = Utils.findRequiredViewAsType(source, R.id.tv_no_contact_tips, "field 'tvNoContactTips'", TextView.class);
    target.tvRequestContactsPermissionTips = Utils.findRequiredViewAsType(source, R.id.tv_request_contacts_permission_tips, "field 'tvRequestContactsPermissionTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_fetch_contacts, "method 'onClick'");
    clickView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps starts at most one
    // permission check and fetch.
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
    FragmentContacts target = this.target;
    // target is nulled on the first call, so a second unbind fails fast here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactListLayout = null;
    target.noContactPermissionLayout = null;
    target.recyclerView = null;
    target.tvIndexTips = null;
    target.sideBar = null;
    target.contactFetchInProgress = null;
    target.tvNoContactTips = null;
    target.tvRequestContactsPermissionTips = null;

    // The listener is removed so the button no longer holds a reference back to the fragment.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
