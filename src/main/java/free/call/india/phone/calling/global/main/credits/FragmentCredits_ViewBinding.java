/*
 * Binds FragmentCredits' views by id: each annotated field is filled from the inflated layout, and
 * the five clickable views pass clicks through a debouncing listener to the fragment's single
 * onClick. unbind reverses this by nulling the fields and detaching the listeners, and may run
 * only once per binding.
 */
package free.call.india.phone.calling.global.main.credits;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.free.base.view.CustomAdsView;
import com.free.base.view.ItemViewAlt;

import free.call.india.phone.calling.global.view.LuckyWheelView;
import free.call.india.phone.calling.global.view.RewardVideoItemView;

import org.pjsip.pjsua2.app.R;

public class FragmentCredits_ViewBinding implements Unbinder {
  private FragmentCredits target;

  /**
   * These hold the clickable views only so unbind can detach their listeners; btn_get_premium has
   * no field on the fragment, so iapClickView is its only reference here.
   */
  private View iapClickView;
  private View checkInClickView;
  private View inviteClickView;
  private View rewardClickView;
  private View setPhoneClickView;

  @UiThread
  public FragmentCredits_ViewBinding(final FragmentCredits target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has another type, and its
    // description string names the field in that error.
    target.luckWheelContainer = Utils.findRequiredViewAsType(source, R.id.luck_wheel_container, "field 'luckWheelContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_check_in, "field 'btnCheckInView' and method 'onClick'");
    target.btnCheckInView = Utils.castView(view, R.id.btn_check_in, "field 'btnCheckInView'", ItemViewAlt.class);
    checkInClickView = view;
    // ButterKnife's debouncing listener drops repeated clicks that come in quick succession before
    // passing one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invite_friend, "field 'btnInviteFriendView' and method 'onClick'");
    target.btnInviteFriendView = Utils.castView(view, R.id.btn_invite_friend, "field 'btnInviteFriendView'", ItemViewAlt.class);
    inviteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.credit_tips_container, "field 'bottomLayout'", LinearLayout.class);
    target.btnCustomAdsView = Utils.findRequiredViewAsType(source, R.id.custom_ad_view, "field 'btnCustomAdsView'", CustomAdsView.class);
    view = Utils.findRequiredView(source, R.id.btn_reward_video, "field 'btnRewardVideoAd' and method 'onClick'");
    target.btnRewardVideoAd = Utils.castView(view, R.id.btn_reward_video, "field 'btnRewardVideoAd'", RewardVideoItemView.class);
    rewardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_phone_number, "field 'btnSetPhoneView' and method 'onClick'");
    // No cast is needed because the fragment's field is a plain View.
    target.btnSetPhoneView = view;
    setPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.luckyWheelView = Utils.findRequiredViewAsType(source, R.id.lucky_wheel, "field 'luckyWheelView'", LuckyWheelView.class);
    view = Utils.findRequiredView(source, R.id.btn_get_premium, "method 'onClick'");
    iapClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The array comes from resources, not from a view, so unbind leaves it in place.
    target.itemsArray = source.getContext().getResources().getIntArray(R.array.menu_titles);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCredits target = this.target;
    // A second call throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.luckWheelContainer = null;
    target.btnCheckInView = null;
    target.btnInviteFriendView = null;
    target.bottomLayout = null;
    target.btnCustomAdsView = null;
    target.btnRewardVideoAd = null;
    target.btnSetPhoneView = null;
    target.luckyWheelView = null;

    // Removing the listeners stops the views from holding the fragment after unbinding.
    checkInClickView.setOnClickListener(null);
    checkInClickView = null;
    inviteClickView.setOnClickListener(null);
    inviteClickView = null;
    rewardClickView.setOnClickListener(null);
    rewardClickView = null;
    setPhoneClickView.setOnClickListener(null);
    setPhoneClickView = null;
    iapClickView.setOnClickListener(null);
    iapClickView = null;
  }
}
