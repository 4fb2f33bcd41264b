/*
 * Shows the user's fortune wheel spin count against the overall limit as text like count/limit.
 * The text only changes when refreshData is called; it refreshes the credits counter first, then
 * reads the count, and takes the limit from the app repository.
 */
package free.call.india.phone.calling.global.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import counter.CreditsCounter;

import app.data.AppRepository;

import org.pjsip.pjsua2.app.R;

public class RotateLimitView extends FrameLayout {

    private TextView tvRotateLimit;

    public RotateLimitView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Inflates into this view itself, so the text view looked up next is its child; every
        // constructor runs this.
        LayoutInflater.from(context).inflate(R.layout.view_rotate_limit_layout, this);
        tvRotateLimit = findViewById(R.id.tv_rotate_limit);
    }

    public RotateLimitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public RotateLimitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public void refreshData() {
        CreditsCounter.refresh();
        int userRotateTimeLimit = CreditsCounter.getRotateCount();

        int totalRotateTimeLimit = AppRepository.getFortuneWheelLimit();
        // With a count of 3 and a limit of 10 this shows 3/10.
        tvRotateLimit.setText(TextUtils.concat(String.valueOf(userRotateTimeLimit), "/", String.valueOf(totalRotateTimeLimit)));
    }
}
