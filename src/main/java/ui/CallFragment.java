/*
 * Each error callback routes to a show method that first checks the fragment is attached, builds a
 * CommonDialog on the host activity and keeps it in a field; onNetworkRetry does nothing here.
 * onDestroyView lets BaseFragment close its network dialog, then dismisses whichever of these
 * dialogs is still showing.
 */
package ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.free.base.R;

import dialog.CommonDialog;
import launcher.IntentLauncher;

/**
 * Fragment counterpart of BaseCallActivity. It builds the same dialogs on the host activity and
 * closes them in onDestroyView.
 */
public abstract class CallFragment extends BaseFragment implements CallErrorHandler {

    /**
     * Separate from BaseFragment's private networkDialog, which this class cannot see;
     * showNetworkUnreachable assigns only that one.
     */
    private CommonDialog networkDialog;
    private CommonDialog exceedRatesDialog; // 超出最大限制费率弹框
    private CommonDialog wrongNumberDialog; // 输入错误号码弹框
    private CommonDialog ratesNotFoundDialog; // 费率号码未找到弹框

    @Override
    public void onWrongNumber() {
        showWrongNumber();
    }

    @Override
    public void onNetworkRetry() {

    }

    @Override
    public void onRatesNotFound() {
        showRatesNotFound();
    }

    @Override
    public void onExceedMaxRates() {
        showExceedMaxRates();
    }

    public void showRatesNotFound() {
        FragmentActivity activity = getActivity();
        // Nothing is shown once the fragment is detached, since getActivity() may then be null.
        if (activity == null || !isAdded()) return;
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setIconRes(R.drawable.ic_rates_not_found);
        builder.setMessageRes(R.string.call_rates_not_exist);
        builder.setFooterVisible(false);
        // An earlier dialog is not dismissed first; the field keeps only the newest, which is the
        // one onDestroyView checks.
        ratesNotFoundDialog = builder.build();
        ratesNotFoundDialog.show();
    }

    public void showWrongNumber() {
        FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) return;
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setIconRes(R.drawable.ic_worng_number);
        builder.setMessageRes(R.string.input_number_wrong_tips);
        builder.setFooterVisible(false);
        // Dismissing the showing dialog before reassigning keeps at most one wrong-number dialog
        // tied to the field.
        if (wrongNumberDialog != null && wrongNumberDialog.isShowing()) {
            wrongNumberDialog.dismiss();
        }
        wrongNumberDialog = builder.build();
        wrongNumberDialog.show();
    }

    public void showExceedMaxRates() {
        // Declared final so the click listener captures it; the feedback screen opens from this
        // activity even if the fragment has been detached by the time of the click.
        final FragmentActivity activity = getActivity();
        if (activity == null || !isAdded()) return;
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setIconRes(R.drawable.ic_exceed_max_rates);
        builder.setMessageRes(R.string.region_not_support);
        builder.setFooterVisible(true);
        builder.setStartTextRes(R.string.region_not_support_feedback);
        // The end button gets only its text here and no listener.
        builder.setEndTextRes(R.string.region_not_support_cancel);
        builder.setStartListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLauncher.openFeedback(activity);
            }
        });
        exceedRatesDialog = builder.build();
        exceedRatesDialog.show();
    }

    @Override
    public void onDestroyView() {
        // BaseFragment's onDestroyView runs first and closes its own network dialog.
        super.onDestroyView();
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
