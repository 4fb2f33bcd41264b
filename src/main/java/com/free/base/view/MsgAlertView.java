/*
 * Banner that shows the content of a MsgBean, with a close button whose visibility depends on the
 * message type and on the lock state reported by AppRepository. setMsg fills and shows the banner,
 * or hides it for null. Clicking the close button hides the banner with a transition on its parent
 * and clears the stored message in AppRepository.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.TransitionManager;

import app.data.AppRepository;

import com.free.base.R;
import com.free.base.bean.MsgBean;

public class MsgAlertView extends FrameLayout implements View.OnClickListener {

    protected TextView titleView;
    protected ImageView closeButton;
    protected MsgBean msgBean;

    public MsgAlertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public MsgAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public MsgAlertView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    private void dismissAlert() {
        // The transition must begin before the visibility change below so the parent animates it;
        // a detached view is simply hidden without one.
        ViewGroup group = (ViewGroup)getParent();
        if (group != null) {
            TransitionManager.beginDelayedTransition(group);
        }
        setVisibility(GONE);
        AppRepository.clearMsgBean();
    }

    /**
     * The close button is hidden, then shown for alert messages, and for lock messages while
     * AppRepository reports them unlocked.
     */
    private void showMsgContent() {
        titleView.setText(msgBean.getContent());
        // Reset first so a reused view does not keep the button from an earlier message; either
        // check below can then turn it back on.
        closeButton.setVisibility(GONE);
        if (msgBean.isAlertType()) {
            closeButton.setVisibility(VISIBLE);
        }
        if (msgBean.isLockType() && !AppRepository.isMsgLocked()) {
            closeButton.setVisibility(VISIBLE);
        }
    }

    private void setupView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.msg_alert_view_layout, this);
        this.titleView = findViewById(R.id.tv_msg_alert_title);
        this.closeButton = findViewById(R.id.iv_msg_alert_close_btn);
        // Only this child forwards clicks to onClick, which still checks the id.
        findViewById(R.id.iv_msg_alert_close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_msg_alert_close_btn) {
            dismissAlert();
        }
    }

    public void setMsg(MsgBean msg) {
        if (msg != null) {
            msgBean = msg;
            showMsgContent();
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
