/*
 * Shows the result of the last call. On each resume it reads the call record from SipManager,
 * copies it into a CallLogBean and fills one of two panels. Normally that is the call summary with
 * its credit cost; when the activity was started with auto-hangup set, it is instead a shortfall
 * panel comparing the balance with the call's rate. initViews binds the views and reads the intent
 * extras before the first resume. The rate-us and invite buttons hand over to MainActivity and
 * close this page, and leaving by back or the toolbar arrow shows an interstitial first.
 */
package free.call.india.phone.calling.global.main.call;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.bean.CallLogBean;

import free.call.india.phone.calling.global.main.MainActivity;
import free.call.india.phone.calling.global.model.CallRecord;

import org.pjsip.pjsua2.app.R;

import app.ads.AdManager;
import app.call.SipManager;
import app.data.AppRepository;
import country.CountryProvider;
import app.helper.IntentActionUtils;
import launcher.IntentLauncher;
import ui.BaseCallActivity;

public class CallDetailNewActivity extends BaseCallActivity
{
	@BindView(R.id.toolbar) protected Toolbar toolbar;
	@BindView(R.id.detail_layout) protected FrameLayout detailLayout;
	@BindView(R.id.not_enough_layout) protected LinearLayout creditsNotEnoughLayout;
	@BindView(R.id.call_info_layout) protected RelativeLayout callInfoLayout;
	@BindView(R.id.tvTotalCredits) protected TextView tvTotalCredits;
	@BindView(R.id.tv_rates) protected TextView tvRates;
	@BindView(R.id.tv_creditsNeed) protected TextView tvCreditsNeed;
	@BindView(R.id.tv_phoneNumber) protected TextView tvPhoneNumber;
	@BindView(R.id.tv_invite_bonus_credits) protected TextView tvInviteBonusCredits;
	@BindView(R.id.tv_credits_cost) protected TextView tvCreditsCost;
	@BindView(R.id.tv_call_duration) protected TextView tvCallDuration;
	@BindView(R.id.rateUsLayout) protected FrameLayout rateUsLayout;

	/**
	 * Both are read once from the intent in initViews; restCredits stays -1 when the starter
	 * passed no balance.
	 */
	private boolean autoHangup;
	private int restCredits;
	/**
	 * Rebuilt on each resume from the current record; the two show methods read it, so they run
	 * only after it is set.
	 */
	private CallLogBean callLog;

	@OnClick({R.id.btnRateUs, R.id.btnInviteFriends})
	public void onClick(View v)
	{
		// The two numbers are passed to MainActivity as the detail extra and have no other use in
		// this class.
		switch (v.getId())
		{
			case R.id.btnRateUs:
				switchToCredits(10005);
				break;
			case R.id.btnInviteFriends:
				switchToCredits(10004);
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rebinding on every resume refreshes the panels from the latest record; a null record
		// leaves them as they were.
		bindCallRecord(SipManager.getInstance().getCallRecord());
		showRateUsIfEligible();
	}

	private void showRateUsIfEligible()
	{
		int lastCallDuration = SipManager.getInstance().getLastCallDuration();
		// The rate-us panel appears only if the last duration reported by SipManager is above 10,
		// so exactly 10 does not qualify.
		if (IntentLauncher.canShowRateUs() && lastCallDuration > 10 && resumed)
		{
			rateUsLayout.setVisibility(View.VISIBLE);
			replaceFragment(R.id.rateUsLayout, 1);
		}
	}

	private void switchToCredits(int switchCreditsFragmentDetail)
	{
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction(IntentActionUtils.buildAction(".SWITCH_CREDITS_FRAGMENT"));
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra(IntentActionUtils.buildAction(".SWITCH_CREDITS_FRAGMENT_DETAIL"), switchCreditsFragmentDetail);
		startActivity(intent);
		// Finishing removes this detail page, so returning from MainActivity does not land back on
		// it.
		finish();
	}

	@Override
	protected void initViews()
	{
		// Binding must come first, because toolbar and every other view field are null until then.
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null)
		{
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setDisplayShowHomeEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				exitPage();
			}
		});
		CountryProvider.getInstance().setListener(null);

		autoHangup = getIntent().getBooleanExtra("key_auto_hangup", false);
		// The default of -1 counts as non-positive, so showCreditsShortage replaces it with the
		// stored points.
		restCredits = getIntent().getIntExtra("key_rest_credits", -1);

		tvInviteBonusCredits.setText(Html.fromHtml(getString(R.string.call_detail_invite_tips)));
	}

	@Override
	public void onBackPressed()
	{
		exitPage();
	}

	private void exitPage()
	{
		// Back and the toolbar arrow both come here, so either way of leaving shows the
		// interstitial before finishing.
		AdManager.getInstance().showStartInterstitial();
		finish();
	}

	private void bindCallRecord(CallRecord contentRecord)
	{
		// Without a record nothing is built and callLog keeps its previous value, which is still
		// null on the first resume.
		if (contentRecord == null)
			return;
		callLog = new CallLogBean();
		callLog.setName(contentRecord.getDisplayName());
		callLog.setNumber(contentRecord.getPhoneNumber());
		callLog.setDate(contentRecord.getCreateTime());
		callLog.setDuration(contentRecord.getDuration());
		callLog.setType(CallLog.Calls.OUTGOING_TYPE);
		callLog.setInternal(true);
		callLog.setRates(contentRecord.getRates());

		if (autoHangup)
			showCreditsShortage();
		else
			showCallDetails();
	}

	private void showCallDetails()
	{
		creditsNotEnoughLayout.setVisibility(View.GONE);
		callInfoLayout.setVisibility(View.VISIBLE);

		// For duration 61 and rate 5, ceil(61/60) is 2, so the cost is 10; a duration of 0 costs
		// 0.
		int rates = callLog.getRates();
		// Cost is charged per started minute
		int creditsCost = (int) Math.ceil(callLog.getDuration() * 1.0 / 60.0) * rates;
		tvPhoneNumber.setText(callLog.getName());
		tvCallDuration.setText(callLog.getFriendFormatDuraion());
		tvCreditsCost.setText(Integer.toString(creditsCost));
	}

	private void showCreditsShortage()
	{
		creditsNotEnoughLayout.setVisibility(View.VISIBLE);
		callInfoLayout.setVisibility(View.GONE);

		// A passed balance of 0 also falls back to AppRepository's points, since only positive
		// values are used.
		int totalCredits = restCredits > 0 ? restCredits : AppRepository.getPoints();
		tvTotalCredits.setText(getString(R.string.credit_amount, totalCredits));

		int rates = callLog.getRates();
		tvRates.setText(getString(R.string.call_rates, rates));

		// The shortfall is the gap to one rate and is never negative: a balance of 3 at rate 5
		// gives 2, and a balance of 7 gives 0.
		int creditsNeed = totalCredits < rates ? rates - totalCredits : 0;
		tvCreditsNeed.setText(getString(R.string.credit_amount, creditsNeed));
	}

	/**
	 * Passes no balance extra, so restCredits resolves to -1 and the shortage panel shows the
	 * stored points.
	 */
	public static void startWithAutoHangup(Context context, boolean autoHangup)
	{
		Intent intent = new Intent(context, CallDetailNewActivity.class);
		intent.putExtra("key_auto_hangup", autoHangup);
		context.startActivity(intent);
	}
	public static void startWithRestCredits(Context context, boolean autoHangup, int restCredits)
	{
		Intent intent = new Intent(context, CallDetailNewActivity.class);
		intent.putExtra("key_auto_hangup", autoHangup);
		intent.putExtra("key_rest_credits", restCredits);
		context.startActivity(intent);
	}

	public CallDetailNewActivity() {
		super(R.layout.activity_call_detail);
	}
}
