/*
 * Runnable posted by CheckInActivity that creates and shows a credits dialog for the given points.
 * It stores the dialog on the activity, so later requests can see one is added, and hands itself
 * to the confirm listener, which reads the same points, source and extra.
 */
package free.call.india.phone.calling.global.main.checkin;

import androidx.fragment.app.FragmentManager;

import free.call.india.phone.calling.global.main.credits.CreditsDialog;

class CreditsDialogRunnable implements Runnable {
  final CheckInActivity activity;

  final int points;

  final String source;

  final String extra;

  @Override
  public void run() {
    activity.creditsDialog = CreditsDialog.newInstance(points);
    activity.creditsDialog.setListener(new CreditsDismissListener(this));
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    activity.creditsDialog.show(fragmentManager, null);
  }

  CreditsDialogRunnable(CheckInActivity activity, int points, String source, String extra) {
    this.activity = activity;
    this.points = points;
    this.source = source;
    this.extra = extra;
  }
}
