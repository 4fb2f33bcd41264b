/*
 * Shows the user's point balance in a NumberView. A click toggles a popup that shows the balance
 * as credits and has a buy button that opens IapActivity. While the view is attached, two
 * listeners keep the number current: a SharedPreferences listener does a plain refresh and an
 * EventBus CreditsChangedEvent subscription does an animated one. Both are registered in
 * onAttachedToWindow and removed in onDetachedFromWindow, which also dismisses the popup.
 * isAttached is shared with runnable so that a dismissal run after detach does nothing.
 */
package free.call.india.phone.calling.global.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.ScreenUtils;
import com.free.base.view.NumberView;

import app.data.AppRepository;

import event.CreditsChangedEvent;

import free.call.india.phone.calling.global.R;
import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.iap.IapActivity;

import log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TotalCreditsView extends FrameLayout implements View.OnClickListener {

    private NumberView tvNumTotalCredits;
    private Context context;
    private boolean indicatorLeft;
    private SharedPreferences sharedPreferences;
    private boolean isAttached;

    /**
     * Dismisses the popup only while the view is attached; showPopupWindow removes any pending
     * copy of this runnable from App's handler before it dismisses the popup itself.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isAttached) {
                    return;
                }
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Reacts only to the "key_points" key, ignores every other key, and refreshes without
     * animation.
     */
    SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = (sharedPreferences, key) -> {
        if (TextUtils.equals(key, "key_points")) {
            Logger.log("onSharedPreferenceChangeListener key = " + key + " getTotalPoints = " + AppRepository.getPoints());
            updateCreditsView();
        }
    };
    /**
     * Null until the first click; each opening replaces it with a new PopupWindow.
     */
    private PopupWindow popupWindow;

    public TotalCreditsView(Context context) {
        super(context);
        setupViews(context, null);
    }

    public TotalCreditsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context, attrs);
    }

    public TotalCreditsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context, attrs);
    }

    /**
     * The layout is inflated into this view, so the findViewById calls that follow search its
     * children; the final updateCreditsView shows the balance as soon as the view is built.
     */
    private void setupViews(Context context, AttributeSet attrs) {
        this.context = context;
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TotalCreditsView);
            // Stays false when the attribute is not given.
            indicatorLeft = a.getBoolean(R.styleable.TotalCreditsView_indicatorLeft, false);
            a.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.view_total_credits, this);

        tvNumTotalCredits = findViewById(R.id.tv_num_total_credits);
        setOnClickListener(this);
        updateCreditsView();
    }


    @Override
    public void onClick(View view) {
        showPopupWindow();
    }

    /**
     * Acts as a toggle: a popup that is showing is dismissed, its pending runnable is cancelled,
     * and the method returns without opening a new one.
     */
    private void showPopupWindow() {
        if (null != popupWindow && popupWindow.isShowing()) {
            App.getHandler().removeCallbacks(runnable);
            popupWindow.dismiss();
            return;
        }
        View textEntryView = LayoutInflater.from(context).inflate(R.layout.popup_buy_credits, null, false);

        View arrow = textEntryView.findViewById(R.id.iv_arrow_top);
        // Moves the arrow to the start edge with a 30dp margin; setting both leftMargin and
        // marginStart keeps the offset in either layout direction.
        if (indicatorLeft) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrow.getLayoutParams();
            params.gravity = Gravity.START;
            params.leftMargin = DisplayUtils.dpToPx(30.0F);
            params.setMarginStart(DisplayUtils.dpToPx(30.0F));
            arrow.setLayoutParams(params);
        }
        // The popup is dismissed before the purchase screen opens, so it is not left showing
        // behind it.
        textEntryView.findViewById(R.id.btn_buy_credits).setOnClickListener(view -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            IapActivity.launch(getContext());
        });

        TextView tvCredits = textEntryView.findViewById(R.id.tv_credits);
        int points = AppRepository.getPoints();
        // The 1d factor forces floating-point division before rounding: 500 points gives 2.55,
        // shown as 3 credits, while 97 points gives 0.49, shown as 0; integer division would have
        // truncated 500/196 to 2.
        int credits = (int) Math.round(1d * points / 196.0);
        tvCredits.setText(getContext().getString(R.string.you_have_credits_total, credits));

        // Fixed at 56% of the screen width, truncated: a 1080px screen gives 604px.
        int dialogWidth = (int) (ScreenUtils.getScreenWidth() * 0.56);
        popupWindow = new PopupWindow(
                textEntryView, dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // The popup is anchored below this view and raised by 12dp.
        popupWindow.showAsDropDown(this, 0, -DisplayUtils.dpToPx(12.0F));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // The instance is kept in a field so that detach unregisters the listener from the same
        // preferences it was added to.
        sharedPreferences = getContext().getSharedPreferences(AppRepository.getPrefsName(), Context.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so it can update the NumberView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreditsChangedEvent event) {
        updateCreditsViewWithAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag turns any later run of runnable into a no-op.
        isAttached = false;
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
        EventBus.getDefault().unregister(this);

        // Dismissed here so the popup does not stay open after its anchor view has left the
        // window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Skipped in the layout editor's edit mode; otherwise the current points are shown without
     * animation.
     */
    public void updateCreditsView() {
        if (!this.isInEditMode()) {
            int points = AppRepository.getPoints();
            tvNumTotalCredits.setNumberText(points);
            tvNumTotalCredits.showNumber();
        }
    }

    /**
     * Has no edit-mode check; it is reached through the EventBus subscription, which exists only
     * while the view is attached.
     */
    public void updateCreditsViewWithAnim() {
        tvNumTotalCredits.setNumberText(AppRepository.getPoints());
        tvNumTotalCredits.showNumberWithAnim();
    }
}
