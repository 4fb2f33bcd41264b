package listener;

import android.view.View;

/**
 * Click on a rendered native ad's close or content view.
 */
public interface AdClickListener extends View.OnClickListener {
}
