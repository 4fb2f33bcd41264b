/*
 * Builds one check-in day cell in code as a vertical, horizontally centred stack of a grey label,
 * a 38 dp CircleTextView and a 30 dp SuccessView. Every constructor funnels into init, so all
 * three children exist once construction finishes, except in the layout editor preview, where init
 * returns before creating anything.
 */
package com.free.base.credits.checkin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.free.base.helper.util.DisplayUtils;

public class CheckInItemView extends LinearLayout {
    private CircleTextView circle;
    private TextView label;
    private SuccessView successView;
    private float density;

    public CheckInItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // In the editor preview init stops here, which leaves density at 0 and the label, circle
        // and successView fields null.
        if (isInEditMode()) return;
        density = context.getResources().getDisplayMetrics().density;

        label = new TextView(context);
        // setTextSize(float) takes scaled pixels, so the size follows screen density, e.g. density
        // 2 asks for 10 sp.
        label.setTextSize((density * 5));
        label.setTextColor(Color.parseColor("#ff949494"));
        label.setGravity(Gravity.CENTER);
        addView(label);

        circle = new CircleTextView(context);
        LayoutParams circleLayoutParams = new LayoutParams(DisplayUtils.dpToPx(38), DisplayUtils.dpToPx(38));
        circle.setLayoutParams(circleLayoutParams);
        addView(circle);


        successView = new SuccessView(context);
        LayoutParams successViewParams = new LayoutParams(DisplayUtils.dpToPx(30),
                DisplayUtils.dpToPx(30));
        successView.setLayoutParams(successViewParams);
        addView(successView);

        // Orientation and gravity are set after the children are added; LinearLayout applies them
        // on the next layout pass, so this order gives the same result.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public CheckInItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckInItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
