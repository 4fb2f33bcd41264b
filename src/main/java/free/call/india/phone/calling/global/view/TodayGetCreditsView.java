/*
 * Displays the number of credits earned today, set from outside through refreshData.
 */
package free.call.india.phone.calling.global.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.pjsip.pjsua2.app.R;

public class TodayGetCreditsView extends RelativeLayout {
    private TextView tvTodayGetPoints;

    public TodayGetCreditsView(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Each constructor calls this, inflating the layout directly into this view so
        // tvTodayGetPoints is set before refreshData can use it.
        LayoutInflater.from(context).inflate(R.layout.view_today_get_credits, this);
        tvTodayGetPoints = findViewById(R.id.tv_today_got_points);
    }

    public TodayGetCreditsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public TodayGetCreditsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public void refreshData(int sumAdJifen) {
        // The value is shown as plain decimal digits, so 250 becomes the text 250.
        tvTodayGetPoints.setText(String.valueOf(sumAdJifen));
    }
}
