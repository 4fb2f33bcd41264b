/*
 * Binds ConnectErrorDialog's btn_ok, which must exist in the source view and be a TextView.
 * Otherwise the lookup throws IllegalStateException naming btnOk. unbind always throws
 * IllegalStateException.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.pjsip.pjsua2.app.R;

public class ConnectErrorDialog_ViewBinding implements Unbinder {
  @UiThread
  public ConnectErrorDialog_ViewBinding(ConnectErrorDialog target, View source) {
    TextView btnOk = Utils.castView(Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'"), R.id.btn_ok, "field 'btnOk'", TextView.class);
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
