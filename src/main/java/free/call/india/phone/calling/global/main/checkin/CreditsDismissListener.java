package free.call.india.phone.calling.global.main.checkin;

import android.text.TextUtils;

import free.call.india.phone.calling.global.main.credits.CreditsDialog;

import log.Logger;

/**
 * Handles confirmation of a credits dialog. The reward label flies with the points; an hourly
 * check-in then shows an interstitial at once, while an ad reward with positive points is claimed
 * on the server, and its interstitial follows the label animation.
 */
class CreditsDismissListener implements CreditsDialog.OnCreditsConfirmListener {
  final CreditsDialogRunnable runnable;

  @Override
  public void onConfirm() {
    Logger.e("onDismiss... points = " + runnable.points);
    runnable.activity.showRewardLabel(runnable.points, runnable.source);
    if (TextUtils.equals(runnable.source, "hourckn")) {
      runnable.activity.showInterstitialAd();
    } else if (TextUtils.equals(runnable.source, "reward")) {
      if (runnable.points > 0)
        runnable.activity.claimReward(runnable.points, runnable.source, runnable.extra);
    }
  }

  CreditsDismissListener(CreditsDialogRunnable runnable) {
    this.runnable = runnable;
  }
}
