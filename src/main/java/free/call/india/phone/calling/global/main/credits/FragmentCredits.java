/*
 * Runs the credits screen, where a lucky wheel and a reward-video button share one rewarded ad
 * from AdManager. The ad callback reads the wheelMode flag to decide whether to spin the wheel or
 * queue a credits dialog. Each credit grant goes through scheduleCredits, which posts a DialogTask
 * on the shared handler; confirming the CreditsDialog plays the wheel's add-points animation and,
 * except for verify credits, claims the points through AppRepository. An ObjectBox query on
 * today's AddCreditsRecord rows keeps the wheel's daily total current, and a preference listener
 * enables or disables the wheel views from the daily credits status. onCreateView registers the
 * EventBus, preference and ad listeners, and onDestroyView removes them and drops pending handler
 * tasks.
 */
package free.call.india.phone.calling.global.main.credits;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.invite.InviteCenterActivity;
import com.free.base.view.CustomAdsView;
import com.free.base.view.ItemViewAlt;

import event.ProfileUpdatedEvent;

import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.checkin.CheckInActivity;
import free.call.india.phone.calling.global.main.iap.IapActivity;
import free.call.india.phone.calling.global.main.settings.SetPhoneActivity;
import free.call.india.phone.calling.global.model.AddCreditsRecord;
import free.call.india.phone.calling.global.model.AddCreditsRecord_;
import free.call.india.phone.calling.global.receiver.CheckInReceiver;
import free.call.india.phone.calling.global.view.LuckyWheelView;
import free.call.india.phone.calling.global.view.RewardVideoItemView;

import toast.ToastUtils;

import app.ads.AdManager;
import app.data.AppRepository;
import app.helper.IntentActionUtils;

import analytics.AnalyticsTracker;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.android.AndroidScheduler;
import io.objectbox.query.Query;
import io.objectbox.reactive.DataSubscriptionList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pjsip.pjsua2.app.R;

import log.Logger;

import country.CountryProvider;

import progress.LoadingDialog;

import ui.BaseFragment;

import callback.RewardCallback;

import callback.PointsCallback;

import counter.CreditsCounter;
import stats.RewardTracker;

import dialog.CreditDialog;
import dialog.LimitTipsDialog;
import dialog.WheelNotReadyDialog;

/**
 * Serves as the wheel's listener (go button, spin start and end, credits won, limit tips) and as a
 * shared-preferences listener; its java.util.Observer update does nothing.
 */
public class FragmentCredits extends BaseFragment
        implements Observer, LuckyWheelView.OnLuckWheelListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    @BindView(R.id.luck_wheel_container) protected FrameLayout luckWheelContainer;
    @BindView(R.id.btn_check_in) protected ItemViewAlt btnCheckInView;
    @BindView(R.id.btn_invite_friend) protected ItemViewAlt btnInviteFriendView;
    @BindView(R.id.credit_tips_container) protected LinearLayout bottomLayout;
    @BindView(R.id.custom_ad_view) protected CustomAdsView btnCustomAdsView;
    @BindView(R.id.btn_reward_video) protected RewardVideoItemView btnRewardVideoAd;
    @BindView(R.id.btn_set_phone_number) protected View btnSetPhoneView;
    @BindView(R.id.lucky_wheel) protected LuckyWheelView luckyWheelView;
    @BindArray(R.array.menu_titles) protected int[] itemsArray;

    /**
     * Read from the arguments once in onCreate; onCreateView consumes the verify action and sets
     * this back to null, so a view rebuilt later does not queue the verify credits again.
     */
    private String action;
    /**
     * Loading dialog shared by checkAndShowDialog and showWaitDialog; a new one replaces it only
     * when none is showing, and onDestroyView dismisses it if it is still up.
     */
    private LoadingDialog dialog;
    /**
     * One rewarded ad serves both the wheel and the reward-video button. This flag is set just
     * before showRewardedAd so that onRewarded knows whether to spin the wheel or grant
     * credits.
     */
    private boolean wheelMode = true;
    /**
     * Counts banner load failures; onAdLoadFailed uses it to stop auto refresh after repeated
     * failures.
     */
    private int adLoadFailures = 0;
    private MaxAdView adView;
    private SharedPreferences preferences;
    /**
     * Holds the wheel and the reward-video button so onSharedPreferenceChanged can toggle both;
     * filled in onCreateView and cleared in onDestroyView, so each new view starts from an empty
     * list rather than adding to stale entries.
     */
    private List<View> wheelViews = new ArrayList<>();
    /**
     * Credits dialog created by the latest DialogTask; while it is still added,
     * scheduleCreditsDialog drops new requests instead of stacking a second dialog.
     */
    CreditsDialog dialogFragment;
    /**
     * Bound to the looper of the thread that constructs the fragment; every delayed dialog and
     * screen launch is posted here, so onDestroyView can cancel them all with one call.
     */
    private Handler handler = new Handler();
    /**
     * Stays true until the first query result arrives, so only later changes to today's records
     * send the notification broadcast.
     */
    private boolean initialLoad = true;
    /**
     * Holds the ObjectBox query subscription so onDestroyView can cancel it.
     */
    private DataSubscriptionList subscription = new DataSubscriptionList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            action = getArguments().getString(IntentActionUtils.buildAction(".CREDITS_FRAGMENT_ACTION"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_credits, container, false);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        Logger.debug("FragmentCredits-onCreateView");
        // Starts observing today's records before the wheel listener is set; results are delivered
        // on the main thread.
        loadTodayCredits();

        // A verify action queues the phone-verification credits dialog at once; the amount comes
        // from a string resource, e.g. "+10" parses to 10, and an unparsable text gives 0.
        if (TextUtils.equals(action, IntentActionUtils.buildAction(".ADD_VERIFY_CREDITS_ACTION"))) {
            int points = parsePoints(getString(R.string.credit_set_phone_points));
            scheduleCredits(points, "verify");
            action = null;
        }

        // Both views are stored so a daily-status change can enable or disable them together.
        luckyWheelView.setOnLuckWheelListener(this);
        wheelViews.add(luckyWheelView);
        wheelViews.add(btnRewardVideoAd);

        Context context = getContext();
        if (context != null) {
            // The fragment itself is registered, so the listener lives as long as the fragment and
            // is removed in onDestroyView.
            preferences = context.getSharedPreferences(AppRepository.getPrefsName(), Context.MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        // Installs the ad callback that updates the reward button and reacts to a watched ad;
        // onDestroyView sets it back to null.
        AdManager.getInstance().setRewardListener(rewardVideoCallback);
        return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner is looked up directly rather than through the ButterKnife bindings, after the
        // view exists.
        adView = view.findViewById(R.id.adView);
        setupAdView();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the invite center
        if (requestCode == 5000) {
            // Request code 5000 matches the one openInviteCenter uses; on return an interstitial
            // is shown if one is ready.
            finishRewardVideo();
        }
    }

    @OnClick({R.id.btn_check_in, R.id.btn_set_phone_number, R.id.btn_invite_friend, R.id.btn_get_premium, R.id.btn_reward_video})
    public void onClick(View btn) {
        // Every button is refused with a toast while the wheel spins, so no other screen or ad
        // starts mid-spin.
        if (isWheelPlaying()) {
            ToastUtils.showToast(requireContext(), R.string.credit_actions_unfinished);
            return;
        }

        switch (btn.getId()) {
            case R.id.btn_invite_friend:
                openInviteCenter(true);
                break;
            case R.id.btn_check_in:
                CheckInActivity.start(getContext());
                break;
            case R.id.btn_set_phone_number:
                openSetPhone();
                break;
            case R.id.btn_reward_video:
                onRewardVideoClicked();
                break;
            case R.id.btn_get_premium:
                IapActivity.launch(getContext());
                break;
        }
    }

    /**
     * Required by Observer and left empty.
     */
    @Override public void update(Observable observable, Object data) {}

    /**
     * Returns true when CountryProvider reports that verification is needed, and in that case
     * makes a loading dialog unless one is already showing; callers stop on true.
     */
    private boolean checkAndShowDialog() {
        boolean needsVerify = CountryProvider.needsVerify();
        if (needsVerify) {
            if (dialog == null || !dialog.isShowing()) {
                dialog = LoadingDialog.create(getActivity());
            }
        }
        return needsVerify;
    }

    private void showWaitDialog() {
        if (dialog == null || !dialog.isShowing()) {
            dialog = LoadingDialog.create(getActivity());
        }
    }

    /**
     * Uses a fresh local dialog, not the shared field, and runs finishRewardVideo when it is
     * dismissed, so the interstitial comes only after the user closes it.
     */
    public void showRewardDialog() {
        LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setOnDismissListener(dialog1 -> finishRewardVideo());
        dialog.show();
    }

    /**
     * Each time the page becomes visible, pending invite points schedule the invite dialog and the
     * custom ad view is refreshed.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("isVisibleToUser = " + isVisibleToUser);

        if (isVisibleToUser) {
            int invitePoints = AppRepository.getInvitePoints();
            if (invitePoints > 0) {
                scheduleInviteDialog();
            }

            refreshCustomAds();
        }
    }

    public void openSetPhone() {
        // When verification is needed the set-phone screen is not opened.
        if (checkAndShowDialog()) return;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            startActivity(new Intent(activity, SetPhoneActivity.class));
            AnalyticsTracker.trackEvent("PhoneNo_Set", "PhoneNo_Setted", "credits");
        }
    }

    private void openInviteCenter(boolean isCredits) {
        // The type only labels the analytics event; the same screen opens either way.
        String type = isCredits ? "credits" : "calls";
        Intent intent = new Intent(getContext(), InviteCenterActivity.class);
        startActivityForResult(intent, 5000);
        AnalyticsTracker.trackEvent("Invite", "portal", type);
    }

    /**
     * Maps these codes to delayed actions on the shared handler: 10004 opens the invite center
     * after 500 ms, 10002 the check-in screen after 800 ms, and 10010 the initial bonus dialog
     * after 500 ms; any other code does nothing.
     */
    public void handleErrorCode(int errorCode) {
        switch (errorCode) {
            case 10004: {
                handler.postDelayed(this::openInviteCenterNoCredits, 500);
                break;
            }

            case 10002: {
                handler.postDelayed(this::openCheckIn, 800);
                break;
            }

            case 10010: {
                handler.postDelayed(this::scheduleInitBonusDialog, 500);
                break;
            }
        }
    }

    /**
     * Readiness is read before the show call, so the result tells whether an interstitial was
     * ready at that moment; the show call is made either way.
     */
    private boolean finishRewardVideo() {
        boolean show = AdManager.getInstance().isJifenInterstitialReady();
        AdManager.getInstance().showJifenInterstitial();
        return show;
    }

    @Override public void onResume() {
        super.onResume();
        if (luckyWheelView != null) {
            // Redraws the wheel's data without animation each time the fragment resumes.
            luckyWheelView.refreshDataWithoutAnim();
        }
        refreshCustomAds();
    }

    @Override
    public void onDestroyView() {
        // Cancelling first stops onTodayRecordsLoaded from running against a view that is being
        // torn down.
        subscription.cancel();
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        Logger.debug("FragmentCredits-onDestroyView");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }

        wheelViews.clear();
        // The callback and the posted tasks write to those views; onCreateView installs the
        // callback again.
        AdManager.getInstance().setRewardListener(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the daily-status key matters; status 1 enables both wheel views and any other value
        // disables them, e.g. 0 greys out the wheel and the reward button.
        if (TextUtils.equals(key, "key_daily_credits_status")) {
            int status = AppRepository.getDailyCreditsStatus();

            for (View wheelView : wheelViews) {
                wheelView.setEnabled(status == 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileUpdatedEvent event) {
        // Events can arrive while the fragment is detached; those are ignored.
        if (!isAdded()) return;

        if (luckyWheelView != null) {
            luckyWheelView.updateTotalCreditsView();
        }
    }

    private void refreshCustomAds() {
        // Any exception from the refresh is caught and printed rather than thrown.
        try {
            if (!isAdded()) return;
            if (btnCustomAdsView != null) {
                btnCustomAdsView.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTodayCredits() {
        BoxStore boxStore = App.getBoxStore();
        Box<AddCreditsRecord> recordBox = boxStore.boxFor(AddCreditsRecord.class);

        // Truncates the current time to local midnight; at 15:30, startTime is today at
        // 00:00:00.000 and endTime is exactly 24 hours later.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        long startTime = now.getTimeInMillis();
        long endTime = startTime + 24 * 60 * 60 * 1000L;

        Query<AddCreditsRecord> todayRecords = recordBox.query()
                .between(AddCreditsRecord_.timestamp, startTime, endTime)
                .build();

        // Observe today's records on the main thread until the view is destroyed
        todayRecords.subscribe(subscription)
                .on(AndroidScheduler.mainThread())
                .observer(this::onTodayRecordsLoaded);
    }

    private void onTodayRecordsLoaded(List<AddCreditsRecord> records) {
        // Sums the credits of all records in today's window; an empty list gives 0.
        int totalCredits = 0;
        for (AddCreditsRecord record : records) {
            totalCredits += record.getCredits();
        }

        // The first delivery only loads the total, and later deliveries also send the notification
        // broadcast.
        if (!initialLoad) {
            CheckInReceiver.sendNotificationBroadcast(getActivity(), false);
        } else {
            initialLoad = false;
        }

        if (luckyWheelView != null) {
            luckyWheelView.updateTodayGetCredits(totalCredits);
        }
    }

    private void setupAdView() {
        adView.setListener(new MaxAdViewAdListener() {
            @Override public void onAdExpanded(MaxAd maxAd) {}
            @Override public void onAdCollapsed(MaxAd maxAd) {}
            @Override public void onAdHidden(MaxAd maxAd) {}
            @Override public void onAdClicked(MaxAd maxAd) {}

            @Override public void onAdLoadFailed(String s, MaxError maxError) {
                // Failures one to four each hide the banner and raise the count, reaching 4; the
                // fifth finds 4 > 3 and stops auto refresh instead.
                if (adLoadFailures > 3) {
                    adView.stopAutoRefresh();
                } else {
                    adLoadFailures++;
                    adView.setVisibility(View.GONE);
                }
            }

            @Override public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                // A banner that fails to display is hidden; one that loads is shown again.
                adView.setVisibility(View.GONE);
            }

            @Override public void onAdLoaded(MaxAd maxAd) {
                adView.setVisibility(View.VISIBLE);
            }

            @Override public void onAdDisplayed(MaxAd maxAd) {}
        });
        adView.loadAd();
    }

    /**
     * Re-checks the invite points and that the fragment is added before posting the invite dialog
     * 500 ms later.
     */
    public void scheduleInviteDialog() {
        int invitePoints = AppRepository.getInvitePoints();
        if (invitePoints > 0 && isAdded()) {
            handler.postDelayed(this::showInviteDialog, 500);
        }
    }

    private void scheduleInitBonusDialog() {
        showInitBonusDialog();
    }

    /**
     * Dismissal marks the user as no longer new, animates the initial credits, clears invite
     * points and offers an interstitial.
     */
    private void showInitBonusDialog() {
        int credits = AppRepository.getNewUserInitCredits();

        if (isAdded()) {
            CreditDialog dialog = new CreditDialog(getActivity());
            dialog.setContent(getString(R.string.credit_dialog_title_init_bonus_credits),
                    "+" + credits,
                    Html.fromHtml(getString(R.string.credit_result_invite_credits,
                            String.valueOf(credits))));
            dialog.show();

            dialog.setOnDismissListener(this::onInitBonusDismissed);
        }
    }

    /**
     * The headline shows the invite points, and the body text is filled with the account's total
     * points.
     */
    private void showInviteDialog() {
        if (isAdded()) {
            int invitePoints = AppRepository.getInvitePoints();

            CreditDialog dialog = new CreditDialog(getActivity());
            dialog.setContent(getString(R.string.credit_dialog_title_invite),
                    "+" + invitePoints,
                    Html.fromHtml(getString(R.string.credit_result_invite_credits,
                    String.valueOf(AppRepository.getPoints()))));

            dialog.show();

            dialog.setOnDismissListener(this::onInviteDismissed);
        }
    }

    private void openCheckIn() {
        // Does not open check-in while the wheel is spinning.
        if (luckyWheelView != null && luckyWheelView.isPlayingLuckyWheel()) {
            return;
        }

        if (getContext() != null) {
            CheckInActivity.start(getContext());
        }
    }

    private void openInviteCenterNoCredits() {
        openInviteCenter(false);
    }

    /**
     * Invite points are read before they are cleared, so the animation uses the amount the dialog
     * showed; clearing them keeps the dialog from returning on the next visibility change.
     */
    private void onInviteDismissed(DialogInterface dialog) {
        int invitePoints = AppRepository.getInvitePoints();
        playAddPointsAnim(invitePoints, "invite");

        AppRepository.clearInvitePoints();
    }

    private void onInitBonusDismissed(DialogInterface dialog) {
        AppRepository.setNewUser(false);
        // Passes a null type for the initial bonus animation.
        playAddPointsAnim(AppRepository.getNewUserInitCredits(), null);
        AppRepository.clearInvitePoints();
        finishRewardVideo();
    }

    /**
     * Checks the network first; if an ad is ready, wheelMode is cleared before showing it so
     * onRewarded grants credits, otherwise a reload starts and the button shows Loading until
     * onAdLoaded switches it to Ready.
     */
    private void onRewardVideoClicked() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkUnreachable();
            return;
        }

        AnalyticsTracker.trackEvent("WatchVideo", "portal", "credits");

        if (AdManager.getInstance().isRewardedAdReady()) {
            wheelMode = false;
            AdManager.getInstance().showRewardedAd();
        } else {
            AdManager.getInstance().reloadRewardedAd();
            btnRewardVideoAd.setRewardBtnText(RewardVideoItemView.ButtonState.Loading);
        }
    }

    /**
     * Checks run in order: verification, network, daily wheel availability, a running countdown,
     * and last ad readiness; the first failing check shows its message and stops.
     */
    @Override public void onClickGoButton() {
        if (checkAndShowDialog()) {
            showWaitDialog();
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkUnreachable();
            return;
        }

        if (!CreditsCounter.isWheelAvailable()) {
            showWheelNotReadyDialog();
            return;
        }

        if (luckyWheelView.isCountdownRunning()) {
            ToastUtils.showToast(requireContext(), R.string.credit_countdown_running);
            return;
        }

        if (AdManager.getInstance().isRewardedAdReady()) {
            // Setting the flag before showing makes onRewarded spin the wheel rather than grant
            // video credits.
            wheelMode = true;
            AdManager.getInstance().showRewardedAd();
        } else {
            // Without a ready ad a reload starts and the user is told to try later; the wheel does
            // not spin.
            AdManager.getInstance().reloadRewardedAd();
            ToastUtils.showToast(requireContext(), R.string.credit_ads_unavailable);
        }
    }

    private void showWheelNotReadyDialog() {
        WheelNotReadyDialog dialog = new WheelNotReadyDialog(getActivity());
        dialog.show();
    }

    /**
     * Strips one leading plus sign and parses the rest, e.g. "+25" gives 25; any failure,
     * including null or "abc", is caught and gives 0.
     */
    private int parsePoints(String text) {
        int points = 0;

        try {
            if (text.startsWith("+")) {
                text = text.substring(1);
            }
            points = Integer.parseInt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * Each branch, whatever the credit type, calls finishRewardVideo.
     */
    @Override public void showAddCreditsIntOrNativeAd(String creditType) {
        if (TextUtils.equals(creditType, "wheel")) {
            finishRewardVideo();
        } else if (TextUtils.equals(creditType, "reward")) {
            finishRewardVideo();
        } else {
            finishRewardVideo();
        }
    }

    private boolean isWheelPlaying() {
        if (luckyWheelView == null) return false;
        return luckyWheelView.isPlayingLuckyWheel();
    }

    /**
     * Tells the reward button whether the wheel is spinning, at spin start and at spin end.
     */
    @Override public void onPlayingStart() {
        if (isAdded() && btnRewardVideoAd != null) {
            btnRewardVideoAd.setWheelPlaying(true);
        }
    }

    @Override public void onPlayingEnd() {
        if (isAdded() && btnRewardVideoAd != null) {
            btnRewardVideoAd.setWheelPlaying(false);
        }
    }

    /**
     * Wheel winnings go through the dialog with type "wheel", which on confirm also saves the
     * wheel time and starts the countdown.
     */
    @Override public void onShowGetWheelCredits(int points) {
        scheduleCredits(points, "wheel");
    }

    @Override public void onShowLimitTipsDialog() {
        showLimitTipsDialog();
    }

    private void showLimitTipsDialog() {
        LimitTipsDialog dialog = new LimitTipsDialog(getActivity());
        dialog.show();
    }

    private void scheduleCredits(int points, String type) {
        scheduleCredits(points, type, 0);
    }

    /**
     * With a delay of 0 the task still goes through the handler, so it runs on a later pass of the
     * loop rather than inline.
     */
    private void scheduleCredits(int points, String type, long delayMillis) {
        scheduleCreditsDialog(points, type, null, delayMillis);
    }

    private void scheduleCreditsDialog(int points, String type, String detail, long delayMillis) {
        // A request that arrives while a credits dialog is still added is dropped, not queued.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            return;
        }

        handler.postDelayed(new DialogTask(this, points, type, detail), delayMillis);
    }

    /**
     * Adds the points on the server through AppRepository; on success the wheel's total is
     * refreshed and the notification broadcast is sent.
     */
    final void claimCredits(int points, String type, String detail) {
        AppRepository.getInstance().addPoints(points, type, detail, new PointsCallback() {
            @Override public void onSuccess(int earnedPoints) {
                if (luckyWheelView != null) {
                    luckyWheelView.updateTotalCreditsView();
                }
                CheckInReceiver.sendNotificationBroadcast(getActivity(), false);
            }

            @Override
            public void onError(String errorMessage) {
                Logger.error("onError = " + errorMessage);
                // Error handling is skipped once the fragment is detached; a blank message falls
                // back to the network-unreachable notice.
                if (!isAdded()) {
                    return;
                }
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showToastText(requireContext(), errorMessage);
                } else {
                    showNetworkUnreachable();
                }
            }

            @Override public void onError(int code, String message) {
                // Only code 3 produces a message here, and only while the fragment is added.
                if (code == 3 && isAdded()) {
                    ToastUtils.showErrorToast(requireContext(), R.string.wheel_server_error);
                }
            }

            @Override public void onStart() {}
            @Override public void onFinish() {}
        });
    }

    /**
     * Shared by the wheel and the reward button; wheelMode, set just before showRewardedAd, picks
     * the branch in onRewarded.
     */
    private final RewardCallback rewardVideoCallback = new RewardCallback() {
        @Override public void onAdLoaded() {
            btnRewardVideoAd.setRewardBtnText(RewardVideoItemView.ButtonState.Ready);
        }

        @Override public void onAdFailed() {
            btnRewardVideoAd.setRewardBtnText(RewardVideoItemView.ButtonState.Error);
            if (luckyWheelView != null) {
                luckyWheelView.stopFortuneWheel();
            }
        }

        @Override public void onRewarded(int credits) {
            if (wheelMode) {
                // In wheel mode a reward starts the spin and records one wheel play for the daily
                // limit.
                if (null == luckyWheelView) return;
                luckyWheelView.startFortuneWheel();
                CreditsCounter.recordWheelPlay();
            } else {
                // In video mode positive credits open the credits dialog after 500 ms; zero or
                // less grants nothing.
                if (credits > 0) {
                    scheduleCredits(credits, "reward", 500);
                }
            }
        }

        @Override public void onAdClosed(int credits) {
            // A close with no credits shows the reward dialog, whose dismissal offers an
            // interstitial.
            if (credits == 0) {
                showRewardDialog();
            }

            RewardTracker.track(getContext());
            // Each close starts loading the next ad, so the button shows Loading until onAdLoaded
            // reports Ready.
            btnRewardVideoAd.setRewardBtnText(RewardVideoItemView.ButtonState.Loading);
            AdManager.getInstance().reloadRewardedAd();
        }
    };

    final void playAddPointsAnim(int points, String type) {
        if (luckyWheelView != null) {
            luckyWheelView.startAddPointsAnim(points, type);
        }
    }

    /**
     * Posted on the fragment's handler; run stores the new dialog in the fragment so the guard in
     * scheduleCreditsDialog can see it, and passes itself to the listener so the confirm step
     * knows the points, type and detail.
     */
    static class DialogTask implements Runnable {
        final FragmentCredits fragment;
        final int points;
        final String type;
        final String detail;

        DialogTask(FragmentCredits fragment, int points, String type, String detail) {
            this.fragment = fragment;
            this.points = points;
            this.type = type;
            this.detail = detail;
        }

        @Override public void run() {
            fragment.dialogFragment = CreditsDialog.newInstance(points);
            fragment.dialogFragment.setListener(new DismissListener(this));

            // The dialog is shown through the fragment's own FragmentManager with no tag.
            FragmentManager fm = fragment.getFragmentManager();
            fragment.dialogFragment.show(fm, null);
        }
    }

    /**
     * Runs when the user confirms the credits dialog and decides what to animate and claim from
     * the task's values.
     */
    static class DismissListener implements CreditsDialog.OnCreditsConfirmListener {
        final DialogTask task;

        DismissListener(DialogTask task) {
            this.task = task;
        }

        @Override public void onConfirm() {
            Logger.debug("onDismiss... points = " + task.points);

            // Only wheel credits save the wheel time and start the wheel countdown.
            if (TextUtils.equals(task.type, "wheel")) {
                CountryProvider.saveWheelTime(System.currentTimeMillis());
                task.fragment.luckyWheelView.startCountdown();
            }

            // The animation plays for every type, verify included.
            task.fragment.playAddPointsAnim(task.points, task.type);

            int points = task.points;
            // Verify credits are only animated here, not claimed
            if (points > 0 && !TextUtils.equals(task.type, "verify")) {
                task.fragment.claimCredits(points, task.type, task.detail);
            }
        }
    }

}
