/*
 * Shows today's 24 hourly check-in cells, lets the user check in for the current hour and earn
 * extra credits from a rewarded ad, and shows interstitials on exit and after rewards. onResume
 * rebuilds the cells from stored records; a click on the current cell runs startCheckIn, whose
 * server callback updates the cell, saves the record and queues a credits dialog. Dialogs pass
 * through handler delays into CreditsDialogRunnable, and their confirmation in
 * CreditsDismissListener animates the reward label and, for ad rewards, calls claimReward to add
 * the points. Both ads reload themselves after each show or failure.
 */
package free.call.india.phone.calling.global.main.checkin;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ArcMotion;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.helper.util.DisplayUtils;

import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.credits.CreditsDialog;
import free.call.india.phone.calling.global.model.CheckInRecord;
import free.call.india.phone.calling.global.model.CheckInRecord_;
import free.call.india.phone.calling.global.receiver.CheckInReceiver;
import free.call.india.phone.calling.global.view.TotalCreditsView;

import callback.PointsCallback;
import app.data.AppRepository;
import progress.LoadingDialog;
import io.objectbox.Box;
import country.CountryProvider;
import ui.BaseActivity;
import util.AnimationUtils;
import toast.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.pjsip.pjsua2.app.R;

import log.Logger;

public class CheckInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so CreditsDialogRunnable can store the dialog it shows; showCreditsDialog
     * reads it to skip a new dialog while one is added.
     */
    CreditsDialog creditsDialog;
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;

    /**
     * Consecutive interstitial load failures, reset on a successful load; it sets the retry
     * backoff.
     */
    private int interstitialRetryCount = 0;

    /**
     * The same failure counter for the rewarded ad.
     */
    private int rewardedRetryCount = 0;
    private TotalCreditsView creditsView;
    private RecyclerView recyclerView;
    private ObjectAnimator rewardAnimator;
    private BaseQuickAdapter<CheckInRecord, BaseViewHolder> adapter;
    /**
     * The adapter holds this same list, so loadRecords clears and refills it in place rather than
     * replacing it.
     */
    private List<CheckInRecord> records = new ArrayList<>();
    /**
     * Every credits-dialog post goes through this handler, so onDestroy can remove them all at
     * once.
     */
    private Handler handler = new Handler();
    private View switchContainer;
    private SwitchCompat reminderSwitch;
    private CheckInRewardButton rewardButton;
    private ViewGroup rootContainer;
    private TextView rewardLabel;
    private LoadingDialog progressDialog;
    /**
     * Amount sent with the hourly check-in request; it starts at 0 and is changed only to the
     * credits returned by a successful check-in, which are also saved on the record.
     */
    private int currentCredit;
    /**
     * Adapter position that the check-in callbacks update; loadRecords points it at the current
     * hour and a click moves it to the clicked cell.
     */
    private int selectedIndex;
    /**
     * Bonus picked in onUserRewarded; reset to 0 when a rewarded video starts so an earlier value
     * is not reused.
     */
    private int rewardAmount;
    private final int maxCheckInHour = 10;


    public CheckInActivity() {
        super(R.layout.activity_checkin);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
     * Activity, hence the flag for other contexts.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CheckInActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Midnight at the start of today in the default time zone; together with endOfDayMillis it
     * bounds the query for today's records.
     */
    public long startOfDayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Last millisecond of today, 23:59:59.999, so a record stamped at any moment today falls in
     * range.
     */
    public long endOfDayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.button_back).setOnClickListener(this::onBackButtonClicked);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new BaseQuickAdapter<CheckInRecord, BaseViewHolder>(R.layout.item_checkin, records) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, CheckInRecord checkInRecord) {
                CheckInItemView itemView = baseViewHolder.getView(R.id.check_in_item);
                itemView.setCheckInRecord(checkInRecord);
            }
        };
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        // Six columns lay the 24 hourly cells out in four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(this::onItemClicked);
        rewardButton = findViewById(R.id.rewardButton);
        rewardButton.setOnClickListener(this);
        boolean dailyBonus = AppRepository.isDailyCreditsEnabled();
        // The button is hidden unless daily credits are on, yet initAds still loads the rewarded
        // ad either way.
        rewardButton.setVisibility(dailyBonus ? View.VISIBLE : View.GONE);
        // The returned animator is kept so onDestroy can cancel the scale animation.
        rewardAnimator = AnimationUtils.startScaleAnimation(rewardButton, 0.06f, 0.3f);
        switchContainer = findViewById(R.id.switch_checkin_reminder_container);
        switchContainer.setOnClickListener(this);
        reminderSwitch = findViewById(R.id.switch_checkin_reminder);
        boolean isOn = AppRepository.isCheckInNotificationOn();
        reminderSwitch.setChecked(isOn);
        // The listener is attached after setChecked, so restoring the stored value does not
        // schedule or cancel the alarm.
        reminderSwitch.setOnCheckedChangeListener(this::onReminderToggled);
        rewardLabel = findViewById(R.id.tv_reward);
        creditsView = findViewById(R.id.totalCreditsView);
        rootContainer = findViewById(R.id.rootView);
        // Must come after rewardButton is found, because loadRewardedAd puts the button into its
        // loading state.
        initAds();
    }

    private void onBackButtonClicked(View view) {
        finishWithAd();
    }

    /**
     * The interstitial appears only if one is ready; either way the activity finishes.
     */
    private void finishWithAd() {
        showInterstitialAd();
        finish();
    }

    /**
     * Moves the label back to the centre with a default transition, ready for its next flight to
     * the corner.
     */
    private void centerRewardLabel() {
        TransitionManager.beginDelayedTransition(rootContainer);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rewardLabel.getLayoutParams();
        params.gravity = Gravity.CENTER;
        rewardLabel.setLayoutParams(params);
    }

    /**
     * setRecordState and saveCheckInRecord act on selectedIndex, so it is set before startCheckIn.
     * Only the open current hour, or a failed one (retry), starts a check-in.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        CheckInRecord item = this.adapter.getItem(position);
        if (item != null) {
            this.selectedIndex = position;
            if (item.getState() == CheckInRecord.CHECK_STATE_CURRENT_NOT_YET || item.getState() == CheckInRecord.CHECK_STATE_CURRENT_ERROR) {
                startCheckIn();
                this.adapter.notifyItemChanged(position);
            }
        }

    }

    private void saveCheckInRecord() {
        // Stamps the record with the current time so the day query in loadRecords finds it again,
        // and stores the credits from the check-in.
        CheckInRecord item = adapter.getItem(selectedIndex);
        if (item != null) {
            Box<CheckInRecord> box = App.getBoxStore().boxFor(CheckInRecord.class);
            item.setTimestamp(System.currentTimeMillis());
            item.setCredits(currentCredit);
            Logger.e("saveCheckInRecord = " + item);
            // put writes the same object the adapter shows, so the cell and the stored row agree.
            box.put(item);
        }
    }

    private void setRecordState(int state) {
        // The record is changed in place and only its own cell is rebound.
        CheckInRecord item = adapter.getItem(selectedIndex);
        if (item != null) {
            item.setState(state);
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Persists the choice and schedules or cancels the hourly reminder alarm to match, then
     * refreshes CountryProvider.
     */
    private void onReminderToggled(CompoundButton btn, boolean isChecked) {
        AppRepository.setCheckInNotificationSwitch(isChecked);
        if (isChecked) {
            CheckInReceiver.scheduleHourlyAlarm(this);
        } else {
            CheckInReceiver.cancelHourlyAlarm(this);
        }
        CountryProvider.getInstance().refresh();
    }

    private void initAds() {
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                interstitialRetryCount = 0;
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.e("onLoadError errorCode = " + error.getCode());
                interstitialRetryCount++;
                // Backoff doubles per failure and is capped at 2^6 seconds: failure 1 waits 2 s,
                // failure 3 waits 8 s, failure 6 or later waits 64 s.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, interstitialRetryCount)));

                new Handler().postDelayed(() -> retryLoad(), delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                interstitialAd.loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // Loading again after each close keeps an ad ready for the next
                // showInterstitialAd.
                interstitialAd.loadAd();
            }

            private void retryLoad() {
                interstitialAd.loadAd();
            }
        });
        // Only the first load starts here; later loads come from the listener.
        interstitialAd.loadAd();

        rewardedAd = MaxRewardedAd.getInstance("YOUR_REWARDED_AD_UNIT_ID", this);
        MaxRewardedAdListener rewardedAdListener = new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                rewardedRetryCount = 0;
                // Only a successful load clears the button's loading state, so it stays loading
                // while retries run.
                rewardButton.setLoading(false);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.e("onLoadError errorCode = " + error.getCode());
                rewardedRetryCount++;
                // Same capped backoff as the interstitial: 2, 4, 8 and so on up to 64 seconds.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardedRetryCount)));

                new Handler().postDelayed(() -> retryLoad(), delayMillis);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                rewardedAd.loadAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                rewardedAd.loadAd();
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Picks one of three amounts around the stored reward points with equal chance.
                // With base 10 they are 5, 10 and 15; with base 7 integer halving gives 4, 7 and
                // 10; with base 0 all are 0 and no dialog is queued.
                int base = AppRepository.getRewardPoints();
                int[] amounts = {
                        base - base / 2,    // -50%
                        base,               // 原始
                        base + base / 2     // +50%
                };
                Random random = new Random();
                int index = random.nextInt(3);
                int bonus = amounts[index];
                Logger.e("onRewarded! currency: " + reward.getLabel() + "  amount: " + reward.getAmount() + " reward = " + bonus);
                rewardAmount = bonus;
                if (rewardAmount != 0) {
                    // The dialog appears after two 500 ms delays, since scheduleCreditsDialog and
                    // showCreditsDialog each post with the same delay; the points are added only
                    // when the dialog is confirmed.
                    scheduleCredits(rewardAmount, "reward", 500);
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                rewardAmount = 0;
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            private void retryLoad() {
                rewardedAd.loadAd();
            }
        };
        rewardedAd.setListener(rewardedAdListener);
        loadRewardedAd();
    }

    /**
     * Package-private for CreditsDismissListener; does nothing when no ad is loaded.
     */
    final void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    /**
     * Does nothing when no rewarded ad has loaded yet.
     */
    private void showRewardedAd() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    private void loadRewardedAd() {
        // The button shows loading until the listener's onAdLoaded clears it.
        rewardButton.setLoading(true);
        rewardedAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume moves the open cell forward if the hour changed while the
        // activity was in the background.
        loadRecords();
    }

    /**
     * Example at 14:20 with one saved record for hour 9: cell 9 is CHECKED, cells 0 to 8 and 10 to
     * 13 are MISSED, cell 14 is CURRENT_NOT_YET and cells 15 to 23 are NOT_YET.
     */
    private void loadRecords() {
        records.clear();
        Box<CheckInRecord> box = App.getBoxStore().boxFor(CheckInRecord.class);
        long start = startOfDayMillis();
        long end = endOfDayMillis();
        // Only records stamped today are read, so earlier days' check-ins never mark today's
        // cells.
        List<CheckInRecord> list = box.query().between(CheckInRecord_.timestamp, start, end).build().find();
        Logger.e("list = " + list);
        int currentHour = currentHour();

        // Fills all 24 hours, from the stored records and the current hour. selectedIndex ends on
        // the current hour.
        for (int i = 0; i < 24; i++) {
            CheckInRecord record = findRecordForHour(list, i);
            if (record != null) {
                if (currentHour == record.getRecordHour()) {
                    record.setState(CheckInRecord.CHECK_STATE_CURRENT_CHECKED);
                    selectedIndex = i;
                } else {
                    record.setState(CheckInRecord.CHECK_STATE_CHECKED);
                }
                records.add(record);
            } else {
                // An hour with no stored record gets a fresh record whose state depends only on
                // its place relative to the current hour.
                record = new CheckInRecord();
                record.setIndex(i);
                if (i < currentHour) {
                    record.setState(CheckInRecord.CHECK_STATE_MISSED);
                } else if (i == currentHour) {
                    record.setState(CheckInRecord.CHECK_STATE_CURRENT_NOT_YET);
                    selectedIndex = i;
                } else if (i > currentHour) {
                    record.setState(CheckInRecord.CHECK_STATE_NOT_YET);
                }
                records.add(record);
            }
        }
        // Skips the refresh while the adapter is not built; it reads the filled list once it is
        // created.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Hour of day from 0 to 23 in the default time zone, matching the cell positions.
     */
    public int currentHour() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Linear scan that returns the first record for the hour, or null; a later record for the same
     * hour is ignored.
     */
    public CheckInRecord findRecordForHour(List<CheckInRecord> list, int hour) {
        for (CheckInRecord record : list) {
            if (record.getRecordHour() == hour) {
                return record;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reward button's scale animation so it does not run past the activity.
        if (rewardAnimator != null)
            AnimationUtils.cancelAnimation(rewardButton, rewardAnimator);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The rewarded ad is shared per ad unit, so it lets go of this activity's listener.
        if (rewardedAd != null) {
            rewardedAd.setListener(null);
        }
        // A credits dialog still waiting on its delay would be shown on the destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Tapping the container flips the switch, which runs onReminderToggled through the
     * checked-change listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_checkin_reminder_container) {
            reminderSwitch.setChecked(!reminderSwitch.isChecked());
        } else if (v.getId() == R.id.rewardButton) {
            showRewardedAd();
        }
    }

    /**
     * Flies the label with the bonus from the centre to the top-end corner along an arc in 800 ms.
     * It is visible only during the flight, then hidden and recentred; for ad rewards an
     * interstitial follows the flight.
     */
    final void showRewardLabel(int bonus, String source) {
        Transition transition = new ChangeBounds();
        transition.setPathMotion(new ArcMotion());
        transition.setDuration(800);
        transition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                rewardLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                rewardLabel.setVisibility(View.INVISIBLE);
                centerRewardLabel();
                if (TextUtils.equals(source, "reward")) {
                    showInterstitialAd();
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
        TransitionManager.beginDelayedTransition(rootContainer, transition);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rewardLabel.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.END;
        params.topMargin = DisplayUtils.dpToPx(6);
        params.rightMargin = DisplayUtils.dpToPx(30);
        rewardLabel.setLayoutParams(params);
        rewardLabel.setText(String.valueOf(bonus));
    }

    @Override
    public void onBackPressed() {
        // Back takes the same exit as the back button, so an interstitial may show on leaving.
        finishWithAd();
    }

    private void startHourlyCheckIn() {
        // The hourly check-in dialog always shows 10 points, whatever amount the server returned.
        scheduleCredits(10, "hourckn", 500);
    }

    private void scheduleCredits(int bonus, String source, long delayMillis) {
        scheduleCreditsDialog(bonus, source, null, delayMillis);
    }


    /**
     * extra becomes the order id passed to claimReward when a reward dialog is confirmed;
     * scheduleCredits always passes null.
     */
    private void scheduleCreditsDialog(int points, String source, String extra, long delayMillis) {
        handler.postDelayed(() -> showCreditsDialog(points, source, extra, delayMillis), delayMillis);
    }

    /**
     * Drops the request if a credits dialog is already added; otherwise posts the dialog after a
     * second delay of the same length.
     */
    private void showCreditsDialog(int points, String source, String extra, long delayMillis) {
        if (creditsDialog != null && creditsDialog.isAdded()) {
            return;
        }
        handler.postDelayed(new CreditsDialogRunnable(this, points, source, extra), delayMillis);
    }

    /**
     * Cell states follow the server call: loading while pending, checked on success or on a coded
     * error, and error (retry) on a plain error. On success the returned credits replace
     * currentCredit before the record is saved.
     */
    private void startCheckIn() {
        AppRepository.getInstance().addPointsWithoutTag(currentCredit, "hourckn", new PointsCallback() {
            @Override
            public void onStart() {
                setRecordState(CheckInRecord.CHECK_STATE_CURRENT_LOADING);
            }

            @Override
            public void onSuccess(int credits) {
                setRecordState(CheckInRecord.CHECK_STATE_CURRENT_CHECKED);
                currentCredit = credits;
                Logger.e("startCheckIn mCurrentCredit = " + currentCredit);
                saveCheckInRecord();
                // The 10-point dialog is queued only after the record has been saved.
                startHourlyCheckIn();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(CheckInActivity.this, msg);
                setRecordState(CheckInRecord.CHECK_STATE_CURRENT_CHECKED);
            }

            @Override
            public void onError(String error) {
                setRecordState(CheckInRecord.CHECK_STATE_CURRENT_ERROR);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Adds the bonus on the server under the given source and order id; success animates the total
     * credits view and a coded error shows its message.
     */
    final void claimReward(int bonus, final String source, final String orderId) {
        final PointsCallback creditCallback = new PointsCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int credits) {
                refreshCredits();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.showMessage(CheckInActivity.this, msg);
            }


            @Override
            public void onError(String error) {
                Logger.d("onError = " + error);
                // A null or empty message is treated as a network problem and opens the network
                // settings instead of a toast.
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showMessage(CheckInActivity.this, error);
                } else {
                    showNetworkSettings();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        AppRepository.getInstance().addPoints(bonus, source, orderId, creditCallback);
    }

    private void refreshCredits() {
        // creditsView is found by id and checked for null before the refresh.
        if (creditsView != null) {
            creditsView.updateCreditsViewWithAnim();
        }
    }
}
