/*
 * Base activity that inflates a layout given to its constructor and tracks its own lifecycle in
 * flags. onCreate applies status bar options, sets the layout and then calls initViews; onResume
 * and onPause send screen views through the tracker of AnalyticsApplication. It keeps one
 * reference each to a loading HUD, a progress message dialog, an alert dialog and an upgrade
 * dialog, closing an older one or keeping it when a new one is requested, and closing those still
 * showing in onDestroy.
 */
package ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.free.base.R;
import com.free.base.helper.util.StatusBarUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kaopiz.kprogresshud.KProgressHUD;

import dialog.BaseDialog;
import dialog.CommonDialog;
import dialog.ForceUpgradeDialog;
import dialog.SafeProgressDialog;
import fragment.ContentFragment;
import analytics.AnalyticsTracker;
import launcher.IntentLauncher;
import toast.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to false in onCreate and to true only after super.onDestroy has returned.
     */
    protected boolean destroyed;
    /**
     * resumed and started follow onResume and onPause, and onStart and onStop, respectively.
     */
    protected boolean resumed;
    protected boolean started;
    private int layoutRes;

    /**
     * Created on the first replaceFragment call and reused afterwards.
     */
    private ContentFragment currentFragment;
    private boolean fragmentShown;

    private CommonDialog alertDialog; // 警告提示框
    private SafeProgressDialog progressDialog; // 等待提示框
    private KProgressHUD progressHud;
    protected ForceUpgradeDialog upgradeDialog;

    private boolean decorPaddingEnabled;
    /**
     * Read only in onCreate, so it must be set through setTransparentStatusBar before
     * super.onCreate runs to have any effect.
     */
    private boolean transparentStatusBar = false;
    protected boolean loadingShown;

    public BaseActivity(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    protected abstract void initViews();

    /**
     * Relaunches the package's launch activity with CLEAR_TOP and CLEAR_TASK so the existing task
     * is cleared, after finishing this activity.
     */
    protected void restartApp() {
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(mStartActivity);
    }

    /**
     * 增加状态栏填充高度
     */
    protected void applyStatusBarPadding(@IdRes int viewId) {
        // Sets left, right and bottom padding to 0 as well, replacing any padding from the layout.
        findViewById(viewId).setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
    }

    /**
     * Any earlier progressHud is dismissed before being replaced, so the field only ever
     * holds the newest instance.
     */
    protected void showLoading() {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = new KProgressHUD(this).show();
    }

    /**
     * Same replacement rule as showLoading, with the HUD's cancellable flag set from the argument.
     */
    protected void showLoadingCancelable(boolean cancelable) {
        if (progressHud != null) {
            progressHud.dismiss();
        }
        progressHud = new KProgressHUD(this).setCancellable(cancelable).show();
    }

    /**
     * Non-cancelable, and both the exit button and the cancel callback call finishAll, so leaving
     * this dialog closes the activity. It shares alertDialog with showNetworkSettings, so either
     * replaces the other.
     */
    protected void showNetworkUnreachable() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIconRes(R.drawable.ic_network_unreachable);
        builder.setMessageRes(R.string.network_unreachable_tips);
        builder.setStartTextRes(R.string.exit);
        builder.setStartListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAll();
            }
        });
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = builder.build();
        alertDialog.setCancelCallback(new CommonDialog.CancelCallback() {
            @Override
            public void onCancel() {
                finishAll();
            }
        });
        alertDialog.show();
    }

    /**
     * Offers a jump to Wi-Fi settings; no listener is set on the cancel button here.
     */
    public void showNetworkSettings() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setIconRes(R.drawable.ic_network_unreachable);
        builder.setMessageRes(R.string.network_unreachable_tips);
        builder.setFooterVisible(true);
        builder.setStartTextRes(R.string.network_go_check);
        builder.setEndTextRes(R.string.cancel);
        builder.setStartListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        alertDialog = builder.build();
        alertDialog.show();
    }

    /**
     * An earlier message dialog is dismissed first, so progressDialog holds the only one showing.
     */
    protected void showMessageDialog(String message) {
        dismissMessageDialog();
        progressDialog = new SafeProgressDialog(this, R.style.DarkDialog);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The mode only takes effect on the first call, because later calls reuse the cached fragment;
     * errors from the transaction, such as committing after state is saved, are caught and
     * printed, and fragmentShown is set to true even then.
     */
    protected void replaceFragment(int viewId, int mode) {
        this.fragmentShown = true;
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment == null) {
                currentFragment = ContentFragment.newInstance(mode);
            }
            transaction.replace(viewId, currentFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early while the previous upgradeDialog is still showing, so repeated calls don't
     * stack dialogs.
     */
    protected void showForceUpgradeDialog() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            return;
        }
        // The positive button opens the market listing through IntentLauncher; the negative one
        // does nothing.
        upgradeDialog = ForceUpgradeDialog.showDialog(this);
        upgradeDialog.setListener(new BaseDialog.ActionListener() {
            @Override
            public void onPositive() {
                IntentLauncher.openMarket(BaseActivity.this);
            }

            @Override
            public void onNegative() {
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
        // Status bar options are applied before setContentView, and initViews runs last so
        // subclasses can look up views from layoutRes.
        if (transparentStatusBar) {
            StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        }
        if (decorPaddingEnabled) {
            getWindow().getDecorView().setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        }
        setContentView(layoutRes);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Every dialog still showing is dismissed here so none stays attached to the finished
        // activity's window.
        dismissMessageDialog();
        dismissLoading();
        super.onDestroy();
        destroyed = true;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
    }

    /**
     * Requires the application class to be AnalyticsApplication, since getApplication() is cast to
     * it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
        // 统计屏幕浏览数据
        Tracker tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        // A null tracker, returned under other package names, skips the hit; otherwise a screen
        // view under the simple class name is sent on pause as well as on resume.
        if (tracker != null) {
            tracker.setScreenName(getClass().getSimpleName());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Separately reports the page to AnalyticsTracker by simple class name, before resumed is
        // set.
        AnalyticsTracker.trackPage(this.getClass().getSimpleName()); // 统计Activity
        this.resumed = true;
        // 统计屏幕浏览数据
        Tracker tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        if (tracker != null) {
            tracker.setScreenName(getClass().getSimpleName());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.started = false;
    }

    protected void dismissLoading() {
        // The field is cleared only when isShowing() returns true; otherwise the reference is kept.
        if (progressHud != null && progressHud.isShowing()) {
            progressHud.dismiss();
            progressHud = null;
        }
    }

    /**
     * Like dismissLoading, the field is cleared only when the dialog is showing.
     */
    protected void dismissMessageDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * finishAndRemoveTask also removes the task from the recent tasks list.
     */
    protected void finishAll() {
        finish();
        finishAndRemoveTask();
    }

    /**
     * A failure to start the VIEW intent, for instance when no app can open the link, is caught
     * and reported with a toast.
     */
    protected void openPrivacyPolicy() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://api.example/privacy.html"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, R.string.operation_failed);
        }
    }

    public void setTransparentStatusBar(boolean transparentStatusBar) {
        this.transparentStatusBar = transparentStatusBar;
    }

    /**
     * Resolves the string resource and shows it in the non-cancelable message dialog.
     */
    protected void showMessage(int resId) {
        this.showMessageDialog(getString(resId));
    }

    /**
     * Only shows a toast; no dialog field is touched.
     */
    protected void showServerError() {
        ToastUtils.show(this, R.string.server_connection_error);
    }

}
