/*
 * Shows the about screen with the installed version name filled into the settings_version string.
 * BaseActivity receives the layout through the constructor and calls initViews.
 */
package free.call.india.phone.calling.global.main.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.pjsip.pjsua2.app.R;

import ui.BaseActivity;

/**
 * Shows the app's name, icon and version.
 */
public class AboutActivity extends BaseActivity {

    public AboutActivity() {
        super(R.layout.activity_about);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void initViews() {
        // Stays empty if the package lookup fails, so the screen still opens and shows no version
        // number.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.settings_version, version));
    }
}
