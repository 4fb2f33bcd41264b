/*
 * Hosts a web game and pays bonus credits if the user stays until a countdown ends. initViews
 * loads the game config, opens the game URL in a JavaScript-enabled WebView and starts a countdown
 * of the config's start timer in seconds; each tick rewrites the reward tip, and the end removes
 * it and sets rewardCompleted. Back and taps on the floating drag view both open an exit dialog,
 * whose positive action returns the credits from calculateCredits in the result only when the
 * reward was completed.
 */
package com.free.ads.game;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import dialog.BaseDialog;
import dialog.SingleTitleDialog;

import cn.iwgang.countdownview.CountdownView;

import com.free.ads.R;
import com.free.base.bean.GameConfig;
import com.free.base.view.DragFloatView;

import app.data.AppRepository;

import java.util.Map;

import log.Logger;

import ui.BaseActivity;

/**
 * 游戏中心
 */
public class GameCenterAd extends BaseActivity {
    private String gameUrl;
    private GameConfig config;
    private SingleTitleDialog exitDialog;
    /**
     * Set once by the countdown end listener; it decides both the exit message and whether a
     * result is returned.
     */
    private boolean rewardCompleted;
    private TextView rewardTipsView;
    private CountdownView countdownView;
    private DragFloatView dragView;
    private WebView webView;


    public GameCenterAd() {
        super(R.layout.activity_game_center);
    }

    /**
     * 获得可以领取的金币数量
     */
    private int calculateCredits() {
        // Stays 0 if any step throws, for example when geoRate has no entry for the current
        // country code and the null is unboxed into countryRate.
        int credits = 0;
        try {
            final int startPoints = this.config.getStartPoints();
            final Map<String, Double> geoRate = config.getGeoRate();
            final double countryRate = geoRate.get(AppRepository.getPublicParamCountryCode());
            final int userRate = config.getUserRate();
            // The product is truncated toward zero: startPoints 100, countryRate 1.5 and userRate
            // 2 give 300, while 10 points at rate 1.25 with userRate 1 give 12.5, stored as 12.
            credits = (int) (startPoints * countryRate * userRate);
            Logger.debug("game credits = " + credits);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return credits;
    }

    /**
     * 退出
     */
    private void showExitDialog() {
        exitDialog = SingleTitleDialog.create(this, rewardCompleted ? R.string.game_center_exit_tips : R.string.game_center_exit_lose_reward_tips);
        exitDialog.setListener(new BaseDialog.ActionListener() {
            @Override
            public void onPositive() {
                finishWithResult();
            }

            @Override
            public void onNegative() {

            }
        });

        exitDialog.show();
    }

    private void finishWithResult() {
        // Without a completed reward the activity finishes with no result set, which Activity
        // reports to the caller as RESULT_CANCELED.
        if (rewardCompleted) {
            final Intent intent = new Intent();
            intent.putExtra("key_game_center_bonus_credits", calculateCredits());
            setResult(Activity.RESULT_OK, intent);
        }

        finish();
    }

    private void updateRewardTips(long seconds) {
        // The count both selects the plural form and fills the format argument, so 1 and 5 seconds
        // can read differently.
        final String quantityString = getResources().getQuantityString(R.plurals.game_center_reward_tips, (int) seconds, seconds);
        Logger.debug("quantityString = " + quantityString);

        if (rewardTipsView != null) {
            rewardTipsView.setText(quantityString);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog window is not left attached to a destroyed activity.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    protected void initViews() {
        config = AppRepository.getGameConfig();
        // Nothing here can run without a config, so the screen closes before any view is bound.
        if (config == null) {
            finish();
            return;
        }

        final String gameUrlFromIntent = getIntent().getStringExtra("key_game_url");
        // A URL passed in the Intent takes precedence over the config's default URL.
        if (!TextUtils.isEmpty(gameUrlFromIntent)) {
            this.gameUrl = gameUrlFromIntent;
        } else {
            gameUrl = config.getUrl();
        }
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Logger.debug("newProgress = " + newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        webView.loadUrl(gameUrl);

        dragView = findViewById(R.id.dragFloatView);
        dragView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        rewardTipsView = findViewById(R.id.tvRewardTips);

        updateRewardTips(config.getStartTimer());

        countdownView = findViewById(R.id.countdownView);
        countdownView.setOnCountdownIntervalListener(1000, new CountdownView.OnCountdownIntervalListener() {
            @Override
            public void onInterval(CountdownView cv, long remainTime) {
                // Integer division truncates, so 4999 ms remaining is shown as 4 seconds.
                final long seconds = remainTime / 1000;
                updateRewardTips(seconds);
            }
        });
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // The null check lets this body run only once; clearing rewardTipsView afterwards
                // also turns any later updateRewardTips call into a no-op.
                if (rewardTipsView != null) {
                    rewardTipsView.setVisibility(View.GONE);
                    ViewGroup p = (ViewGroup) rewardTipsView.getParent();
                    if (p != null) {
                        p.removeView(rewardTipsView);
                    }
                    dragView.invalidate();
                    rewardTipsView = null;
                    rewardCompleted = true;
                }
            }
        });
        // The config timer is in seconds and CountdownView counts milliseconds, so 30 becomes
        // 30000.
        countdownView.start(config.getStartTimer() * 1000);
    }
}
