/*
 * Draws one hourly check-in cell from a CheckInRecord, choosing the hour label, the background and
 * which overlay views show by the record's state. Each constructor inflates the cell layout into
 * itself and finds the child views, so setCheckInRecord can be called at once; it stores the
 * record and redraws. A pulse animation runs only on the cell open for check-in and is stopped in
 * the other states, which matters because RecyclerView reuses cells across positions.
 */
package free.call.india.phone.calling.global.main.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import free.call.india.phone.calling.global.model.CheckInRecord;

import app.helper.PulseAnimator;

import org.pjsip.pjsua2.app.R;

public class CheckInItemView extends FrameLayout {
    /**
     * Last record bound; updateState reads it, so it must be set before any redraw.
     */
    private CheckInRecord record;
    private View backgroundView;
    private View progressView;
    private TextView dayLabel;
    private View pendingView;
    private View failedView;
    /**
     * Created on the first open-state binding and reused afterwards, so rebinding does not stack
     * animators.
     */
    private PulseAnimator pulseAnimator;

    public CheckInItemView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public void setCheckInRecord(CheckInRecord record) {
        this.record = record;
        updateState();
    }

    /**
     * Each branch sets all four child visibilities, so a reused cell keeps nothing from its last
     * state; a state matching no branch leaves the previous drawing unchanged.
     */
    private void updateState() {
        // The label shows the record's index, which loadRecords sets to the cell's hour for
        // records it creates.
        dayLabel.setText(String.valueOf(record.getIndex()));
        if (record.getState() == CheckInRecord.CHECK_STATE_CHECKED) {
            //Checked-in in an earlier hour
            backgroundView.setBackgroundResource(R.drawable.bg_checkin_item_pending_bg);
            progressView.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
            pendingView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
            if (pulseAnimator != null) pulseAnimator.stop(true);
        } else if (record.getState() == CheckInRecord.CHECK_STATE_CURRENT_NOT_YET) {
            //Pending Check-in(Clickable start now)
            backgroundView.setBackgroundResource(R.drawable.bg_checkin_item_available_bg);
            progressView.setVisibility(View.GONE);
            dayLabel.setVisibility(View.VISIBLE);
            pendingView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            if (pulseAnimator == null) {
                pulseAnimator = PulseAnimator.of(backgroundView);
                pulseAnimator.scaleFrom(1.0f)
                        .scaleTo(1.2f)
                        .duration(300)
                        .delay(100);
            }
            // start runs on every bind in this state, including rebinds from notifyItemChanged.
            pulseAnimator.start();
        } else if (record.getState() == CheckInRecord.CHECK_STATE_CURRENT_LOADING) {
            //loading
            backgroundView.setBackgroundResource(R.drawable.bg_checkin_item_loading_bg);
            progressView.setVisibility(View.VISIBLE);
            dayLabel.setVisibility(View.GONE);
            pendingView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            if (pulseAnimator != null) pulseAnimator.stop(true);

        } else if (record.getState() == CheckInRecord.CHECK_STATE_CURRENT_ERROR) {
            //Pending Check-in(Clickable retry)
            backgroundView.setBackgroundResource(R.drawable.bg_checkin_item_failed_bg);
            progressView.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
            pendingView.setVisibility(View.GONE);
            failedView.setVisibility(View.VISIBLE);
            if (pulseAnimator != null) pulseAnimator.stop(false);

        } else if (record.getState() == CheckInRecord.CHECK_STATE_CURRENT_CHECKED) {
            //Checked-in this hour
            backgroundView.setBackgroundResource(R.drawable.bg_checkin_item_available_bg);
            progressView.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
            pendingView.setVisibility(View.VISIBLE);
            failedView.setVisibility(View.GONE);
            // Besides stopping the pulse, any view animation still set on the background is
            // cleared.
            backgroundView.clearAnimation();
            if (pulseAnimator != null) pulseAnimator.stop(true);

        } else if (record.getState() == CheckInRecord.CHECK_STATE_MISSED) {
            //Missed Check-in(past hour)
            backgroundView.setBackgroundResource(R.drawable.bg_checkin_item_unavailable_bg);
            progressView.setVisibility(View.GONE);
            dayLabel.setVisibility(View.VISIBLE);
            pendingView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            if (pulseAnimator != null) pulseAnimator.stop(true);
        } else if (record.getState() == CheckInRecord.CHECK_STATE_NOT_YET) {
            //Upcoming Check-in(later hour)
            backgroundView.setBackgroundResource(R.drawable.bg_checkin_item_gray_bg);
            progressView.setVisibility(View.GONE);
            dayLabel.setVisibility(View.VISIBLE);
            pendingView.setVisibility(View.GONE);
            failedView.setVisibility(View.GONE);
            if (pulseAnimator != null) pulseAnimator.stop(true);
        }

    }

    private void setupViews(Context context) {
        // Inflating with this as root attaches the layout's views directly to the cell.
        LayoutInflater.from(context).inflate(R.layout.layout_checkin_item_view, this);
        backgroundView = findViewById(R.id.itemViewBg);
        dayLabel = findViewById(R.id.tv_day);
        // pendingView is what the two checked states show, and failedView is what the error state
        // shows.
        pendingView = findViewById(R.id.view_failed);
        progressView = findViewById(R.id.progressBar);
        failedView = findViewById(R.id.iv_icon_state);
    }

    public CheckInItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public CheckInItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }
}
