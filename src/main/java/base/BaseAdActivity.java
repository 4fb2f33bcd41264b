package base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.free.ads.R;
import com.free.base.helper.util.StatusBarUtils;

/**
 * Base of the full-screen ad screens: an optional transparent status bar with the content drawn
 * under it, and the dimmed block behind an ad.
 */
public class BaseAdActivity extends AppCompatActivity {
    private boolean statusBarTransparent;

    /**
     * Call before onCreate.
     */
    protected void setStatusBarTransparent(boolean transparent) {
        statusBarTransparent = transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (statusBarTransparent) {
            StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        }
    }

    protected void setupContainer(ViewGroup container) {
        container.setBackgroundColor(ContextCompat.getColor(this, R.color.ad_color_block_bg));
    }
}
