/*
 * Connects CallLogDetailActivity to its layout. The constructor looks up seven views and stores
 * them in the activity's fields. It then attaches click listeners to contact_layout, dial_btn and
 * call_btn, and all three forward to the activity's onClick. Those three views are kept here so
 * unbind can detach their listeners. unbind clears the fields and listeners and can succeed only
 * once.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.ActivityTopToolBar;

import org.pjsip.pjsua2.app.R;

public class CallLogDetailActivity_ViewBinding implements Unbinder {
  private CallLogDetailActivity target;

  private View contactLayoutView;

  private View dialBtnView;

  private View callBtnView;

  @UiThread
  public CallLogDetailActivity_ViewBinding(final CallLogDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an IllegalStateException naming the field if the id is absent from the
    // layout or the view has a different type.
    target.activityTopToolBar = Utils.findRequiredViewAsType(source, R.id.activity_top_toolbar, "field 'activityTopToolBar'", ActivityTopToolBar.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'tvContactName'", TextView.class);
    target.tvContactPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_contact_phone_number, "field 'tvContactPhoneNumber'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivContactCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_contact_country_flag, "field 'ivContactCountryFlag'", ImageView.class);
    target.tvContactCountry = Utils.findRequiredViewAsType(source, R.id.tv_contact_country, "field 'tvContactCountry'", TextView.class);
    target.openContactBtn = Utils.findRequiredViewAsType(source, R.id.open_contact_btn, "field 'openContactBtn'", ImageButton.class);
    // One local View variable is reused for each clickable view. Its value is copied into a field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.contact_layout, "method 'onClick'");
    contactLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dial_btn, "method 'onClick'");
    dialBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_btn, "method 'onClick'");
    callBtnView = view;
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
    CallLogDetailActivity target = this.target;
    // A second call fails here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its views.
    target.activityTopToolBar = null;
    target.tvContactName = null;
    target.tvContactPhoneNumber = null;
    target.recyclerView = null;
    target.ivContactCountryFlag = null;
    target.tvContactCountry = null;
    target.openContactBtn = null;

    // The listeners are removed because each one holds the activity as its target.
    contactLayoutView.setOnClickListener(null);
    contactLayoutView = null;
    dialBtnView.setOnClickListener(null);
    dialBtnView = null;
    callBtnView.setOnClickListener(null);
    callBtnView = null;
  }
}
