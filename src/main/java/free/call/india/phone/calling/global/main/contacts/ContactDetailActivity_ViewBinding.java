/*
 * Binds ContactDetailActivity's annotated view fields to views found under a source view, and
 * sends clicks on the call icon to the activity's onClick. The constructor looks up each required
 * view by id and type. unbind nulls those fields and removes the click listener, so each binding
 * can be unbound only once.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.ActivityTopToolBar;
import com.like.LikeButton;

import org.pjsip.pjsua2.app.R;

public class ContactDetailActivity_ViewBinding implements Unbinder {
  private ContactDetailActivity target;

  private View callView;

  @UiThread
  public ContactDetailActivity_ViewBinding(final ContactDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_contact_company_name, "field 'tvContactCompanyName'", TextView.class);
    target.activityTopToolBar = Utils.findRequiredViewAsType(source, R.id.activity_top_tool_bar, "field 'activityTopToolBar'", ActivityTopToolBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.starButton= Utils.findRequiredViewAsType(source, R.id.start_btn, "field 'starButton'", LikeButton.class);
    view = Utils.findRequiredView(source, R.id.call_iv, "method 'onClick'");
    callView = view;
    // DebouncingOnClickListener ignores clicks that arrive before the one already accepted has
    // been handled, so rapid taps call onClick once.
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
    // Target is read into a local before the field is cleared, so a second call sees null and
    // throws.
    ContactDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContactName = null;
    target.tvContactCompanyName = null;
    target.activityTopToolBar = null;
    target.recyclerView = null;
    target.starButton = null;

    // callView is kept as a field only so that its listener can be removed here.
    callView.setOnClickListener(null);
    callView = null;
  }
}
