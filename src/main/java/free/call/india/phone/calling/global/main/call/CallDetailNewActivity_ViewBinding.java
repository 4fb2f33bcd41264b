/*
 * Wires a CallDetailNewActivity to its views. The constructor finds each required view by ID and
 * assigns twelve view fields. It also routes clicks on the rate-us and invite buttons to the
 * activity's single onClick handler, which tells the two apart by view ID. unbind nulls those
 * fields and detaches both listeners, and it may run only once.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.pjsip.pjsua2.app.R;

// This class is a Butterknife-generated binding for CallDetailNewActivity.
public class CallDetailNewActivity_ViewBinding implements Unbinder
{
	/**
	 * Null after unbind, which is what makes a second unbind throw.
	 */
	private CallDetailNewActivity target;

	@UiThread
	public CallDetailNewActivity_ViewBinding(CallDetailNewActivity target, View source)
	{
		this.target = target;

		// A missing ID or mismatched type throws here, with the quoted field name in the message.
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.detailLayout = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'detailLayout'", FrameLayout.class);
		target.creditsNotEnoughLayout = Utils.findRequiredViewAsType(source, R.id.not_enough_layout, "field 'creditsNotEnoughLayout'", LinearLayout.class);
		target.callInfoLayout = Utils.findRequiredViewAsType(source, R.id.call_info_layout, "field 'callInfoLayout'", RelativeLayout.class);
		target.tvTotalCredits = Utils.findRequiredViewAsType(source, R.id.tvTotalCredits, "field 'tvTotalCredits'", TextView.class);
		target.tvRates = Utils.findRequiredViewAsType(source, R.id.tv_rates, "field 'tvRates'", TextView.class);
		target.tvCreditsNeed = Utils.findRequiredViewAsType(source, R.id.tv_creditsNeed, "field 'tvCreditsNeed'", TextView.class);
		target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phoneNumber, "field 'tvPhoneNumber'", TextView.class);
		target.tvInviteBonusCredits = Utils.findRequiredViewAsType(source, R.id.tv_invite_bonus_credits, "field 'tvInviteBonusCredits'", TextView.class);
		target.tvCreditsCost = Utils.findRequiredViewAsType(source, R.id.tv_credits_cost, "field 'tvCreditsCost'", TextView.class);
		target.tvCallDuration = Utils.findRequiredViewAsType(source, R.id.tv_call_duration, "field 'tvCallDuration'", TextView.class);
		target.rateUsLayout = Utils.findRequiredViewAsType(source, R.id.rateUsLayout, "field 'rateUsLayout'", FrameLayout.class);
		// The buttons have no field in the activity, so they are kept in this binding's own fields
		// for unbind to reach.
		rateUsView = Utils.findRequiredView(source, R.id.btnRateUs, "method 'onClick'");
		// Both listeners forward the clicked view itself, so onClick's switch on its ID picks
		// which credits detail to open.
		rateUsView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
		inviteFriendsView = Utils.findRequiredView(source, R.id.btnInviteFriends, "method 'onClick'");
		inviteFriendsView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onClick(v);
			}
		});
	}

	@Override
@CallSuper
	public void unbind()
	{
		// this.target is cleared before the fields, so the binding counts as unbound even if a
		// later step throws.
		CallDetailNewActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.toolbar = null;
		target.detailLayout = null;
		target.creditsNotEnoughLayout = null;
		target.callInfoLayout = null;
		target.tvTotalCredits = null;
		target.tvRates = null;
		target.tvCreditsNeed = null;
		target.tvPhoneNumber = null;
		target.tvInviteBonusCredits = null;
		target.tvCreditsCost = null;
		target.tvCallDuration = null;
		target.rateUsLayout = null;

		// Once the listeners are removed, neither button holds a listener that refers to the
		// activity.
		rateUsView.setOnClickListener(null);
		rateUsView = null;
		inviteFriendsView.setOnClickListener(null);
		inviteFriendsView = null;
	}

	private View rateUsView;
	private View inviteFriendsView;
}
