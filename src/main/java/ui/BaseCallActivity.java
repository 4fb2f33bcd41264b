/*
 * Answers CallErrorHandler callbacks with a CommonDialog on this activity: onWrongNumber,
 * onRatesNotFound and onExceedMaxRates each call the matching show method, which builds the
 * dialog, keeps it in a field and shows it. onDestroy runs BaseActivity's cleanup first and then
 * dismisses any of these dialogs still showing.
 */
package ui;

import android.view.View;

import com.free.base.R;

import dialog.CommonDialog;
import launcher.IntentLauncher;

public abstract class BaseCallActivity extends BaseActivity implements CallErrorHandler {

    private CommonDialog networkDialog;
    private CommonDialog exceedRatesDialog; // 超出最大限制费率弹框
    private CommonDialog wrongNumberDialog; // 输入错误号码弹框
    private CommonDialog ratesNotFoundDialog; // 费率号码未找到弹框

    public BaseCallActivity(int layoutRes) {
        super(layoutRes);
    }

    @Override
    public void onWrongNumber() {
        showWrongNumber();
    }

    /**
     * No dialog is shown for a network retry here.
     */
    @Override
    public void onNetworkRetry() {
    }

    @Override
    public void onRatesNotFound() {
        showRatesNotFound();
    }

    /**
     * An earlier dialog is not dismissed first; the field keeps only the newest, and that is the
     * one onDestroy checks.
     */
    public void showRatesNotFound() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setIconRes(R.drawable.ic_rates_not_found);
        builder.setMessageRes(R.string.call_rates_not_exist);
        builder.setFooterVisible(false);
        ratesNotFoundDialog = builder.build();
        ratesNotFoundDialog.show();
    }

    public void showWrongNumber() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setIconRes(R.drawable.ic_worng_number);
        builder.setMessageRes(R.string.input_number_wrong_tips);
        builder.setFooterVisible(false);
        // Dismissing the showing one before reassigning keeps the field pointing at the only
        // visible wrong-number dialog.
        if (wrongNumberDialog != null && wrongNumberDialog.isShowing()) {
            wrongNumberDialog.dismiss();
        }
        wrongNumberDialog = builder.build();
        wrongNumberDialog.show();
    }

    /**
     * Uses a different icon but the same message as showWrongNumber and shares its field, so each
     * dismisses one the other left showing.
     */
    public void showInvalidNumber() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setIconRes(R.drawable.ic_invalid_number);
        builder.setMessageRes(R.string.input_number_wrong_tips);
        builder.setFooterVisible(false);
        if (wrongNumberDialog != null && wrongNumberDialog.isShowing()) {
            wrongNumberDialog.dismiss();
        }
        wrongNumberDialog = builder.build();
        wrongNumberDialog.show();
    }

    @Override
    public void onExceedMaxRates() {
        showExceedMaxRates();
    }

    /**
     * The start button opens feedback through IntentLauncher; the end button gets only its text,
     * no listener here. Like showRatesNotFound, an earlier instance is not dismissed before the
     * field is replaced.
     */
    public void showExceedMaxRates() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setIconRes(R.drawable.ic_exceed_max_rates);
        builder.setMessageRes(R.string.region_not_support);
        builder.setFooterVisible(true);
        builder.setStartTextRes(R.string.region_not_support_feedback);
        builder.setEndTextRes(R.string.region_not_support_cancel);
        builder.setStartListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openFeedback(BaseCallActivity.this);
            }
        });
        exceedRatesDialog = builder.build();
        exceedRatesDialog.show();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, so BaseActivity's loading, message, alert and upgrade
        // dialogs close before these.
        super.onDestroy();
        // 处理费率相关dialog
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        if (exceedRatesDialog != null && exceedRatesDialog.isShowing()) {
            exceedRatesDialog.dismiss();
        }
        if (wrongNumberDialog != null && wrongNumberDialog.isShowing()) {
            wrongNumberDialog.dismiss();
        }
        if (ratesNotFoundDialog != null && ratesNotFoundDialog.isShowing()) {
            ratesNotFoundDialog.dismiss();
        }
    }

}
