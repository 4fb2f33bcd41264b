/*
 * Binds SearchActivity's five @BindView fields to views found in a source view, and clears them
 * again in unbind.
 */
package free.call.india.phone.calling.global.main.search;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.base.view.SearchInputLayout;

import org.pjsip.pjsua2.app.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Each lookup needs the view to exist with the given type, and the quoted field name is used
    // in the error when it does not.
    target.searchInputLayout = Utils.findRequiredViewAsType(source, R.id.search_input_layout, "field 'searchInputLayout'", SearchInputLayout.class);
    target.searchPlaceholderView = Utils.findRequiredViewAsType(source, R.id.search_placeholder_view, "field 'searchPlaceholderView'", LinearLayout.class);
    target.searchResultView = Utils.findRequiredViewAsType(source, R.id.search_result_view, "field 'searchResultView'", LinearLayout.class);
    target.contactListView = Utils.findRequiredViewAsType(source, R.id.contact_list_view, "field 'contactListView'", RecyclerView.class);
    target.callListView = Utils.findRequiredViewAsType(source, R.id.call_list_view, "field 'callListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before its fields are nulled, so the binding no longer holds
    // the activity.
    this.target = null;

    target.searchInputLayout = null;
    target.searchPlaceholderView = null;
    target.searchResultView = null;
    target.contactListView = null;
    target.callListView = null;
  }
}
