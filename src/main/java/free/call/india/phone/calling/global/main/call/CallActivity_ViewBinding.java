/*
 * Wires a CallActivity to the views under a given root. The constructor looks up each required
 * view by ID, stores it in the activity's fields and attaches click listeners that forward to the
 * activity's handler methods; unbind reverses this. Between the two calls the binding keeps the
 * activity and five clicked views in its own fields. unbind may therefore run at most once, after
 * the constructor completes, and a second call throws.
 */
package free.call.india.phone.calling.global.main.call;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.AddressText;
import com.free.base.view.NewNumberPad;

import org.pjsip.pjsua2.app.R;

// This class is a Butterknife-generated binding for CallActivity.
public class CallActivity_ViewBinding implements Unbinder
{
	/**
	 * Held until unbind; setting it to null afterwards marks the binding as cleared, and that is
	 * what the repeated-unbind check tests.
	 */
	private CallActivity target;

	@UiThread
	public CallActivity_ViewBinding(CallActivity target, View source)
	{
		this.target = target;

		// Each lookup throws if the ID is absent from source or the view has another type, and the
		// quoted text names the field in that error. A layout missing number_pad therefore fails
		// here rather than later through a null field.
		target.newNumberPad = Utils.findRequiredViewAsType(source, R.id.number_pad, "field 'newNumberPad'", NewNumberPad.class);
		target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", LinearLayout.class);
		target.addressText = Utils.findRequiredViewAsType(source, R.id.addressText, "field 'addressText'", AddressText.class);
		View view;
		// The hang-up view is both a field and a click target, so it is found once, then cast for
		// the field and kept in hangupView for unbind.
		view = Utils.findRequiredView(source, R.id.hangupLayout, "field 'hangupLayout' and method 'onHangUpClicked'");
		target.hangupLayout = Utils.castView(view, R.id.hangupLayout, "field 'hangupLayout'", RelativeLayout.class);
		hangupView = view;
		// DebouncingOnClickListener drops clicks that arrive in quick succession after one has
		// been accepted, then forwards the accepted click to the activity's handler.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onHangUpClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_hidePad, "field 'tvHideDialPad' and method 'onHideDialPadBtnClicked'");
		target.tvHideDialPad = Utils.castView(view, R.id.tv_hidePad, "field 'tvHideDialPad'", TextView.class);
		hideDialPadView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onHideDialPadBtnClicked(v);
			}
		});
		target.dialActionLayout = Utils.findRequiredViewAsType(source, R.id.dialActionLayout, "field 'dialActionLayout'", RelativeLayout.class);
		target.callerWrapper = Utils.findRequiredViewAsType(source, R.id.caller_wrapper, "field 'callerWrapper'", LinearLayout.class);
		target.tvTimeRemaining = Utils.findRequiredViewAsType(source, R.id.tv_timeRemaining, "field 'tvTimeRemaining'", TextView.class);
		target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tvContactName, "field 'tvContactName'", TextView.class);
		target.ivMute = Utils.findRequiredViewAsType(source, R.id.ivMute, "field 'ivMute'", ImageView.class);
		target.ivSpeaker = Utils.findRequiredViewAsType(source, R.id.ivSpeaker, "field 'ivSpeaker'", ImageView.class);
		target.tvCallingStatus = Utils.findRequiredViewAsType(source, R.id.tv_calling_status, "field 'tvCallingStatus'", TextView.class);
		target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
		target.tvCallDuration = Utils.findRequiredViewAsType(source, R.id.tv_call_duration, "field 'tvCallDuration'", TextView.class);
		// The mute, speaker and show-pad views have a handler but no field in the activity, so the
		// binding's own fields are the only references unbind can use to detach their listeners.
		view = Utils.findRequiredView(source, R.id.toggleMuteLayout, "method 'onToggleMute'");
		toggleMuteView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onToggleMute(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.toggleSpeakerLayout, "method 'onToggleSpeaker'");
		toggleSpeakerView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onToggleSpeaker(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btnShowDialPad, "method 'onShowDialPadBtnClicked'");
		showDialPadView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View v)
			{
				target.onShowDialPadBtnClicked(v);
			}
		});
	}

	@Override
    @CallSuper
	public void unbind()
	{
		// this.target is copied to a local and nulled before anything else, so the binding counts
		// as cleared even if a later step throws.
		CallActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the view fields stops the activity object from holding the views after unbind.
		target.newNumberPad = null;
		target.inputLayout = null;
		target.addressText = null;
		target.hangupLayout = null;
		target.tvHideDialPad = null;
		target.dialActionLayout = null;
		target.callerWrapper = null;
		target.tvTimeRemaining = null;
		target.tvContactName = null;
		target.ivMute = null;
		target.ivSpeaker = null;
		target.tvCallingStatus = null;
		target.ivAvatar = null;
		target.tvCallDuration = null;

		// Detaching the listeners stops the views, if they are still alive, from calling handlers
		// on an activity whose view fields are now null.
		hangupView.setOnClickListener(null);
		hangupView = null;
		hideDialPadView.setOnClickListener(null);
		hideDialPadView = null;
		toggleMuteView.setOnClickListener(null);
		toggleMuteView = null;
		toggleSpeakerView.setOnClickListener(null);
		toggleSpeakerView = null;
		showDialPadView.setOnClickListener(null);
		showDialPadView = null;
	}

	/**
	 * Kept only so unbind can reach the clicked views; each one is null after unbind.
	 */
	private View showDialPadView;
	private View hangupView;
	private View toggleMuteView;
	private View toggleSpeakerView;
	private View hideDialPadView;
}
