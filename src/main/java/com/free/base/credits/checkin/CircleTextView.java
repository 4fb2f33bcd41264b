/*
 * Draws a filled grey disc with a teal ring behind the view's own centred black text. onDraw
 * paints both circles first and calls super.onDraw last, so the text lands on top of them.
 */
package com.free.base.credits.checkin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.free.base.helper.util.DisplayUtils;

public class CircleTextView extends AppCompatTextView {

    private Paint paint;
    private static final int GREY_COLOR = Color.parseColor("#607D8B");
    private static final int TEAL_COLOR = Color.parseColor("#1DE9B6");
    private static final int YELLOW_COLOR = Color.parseColor("#f5c128");


    private Context context;
    private int fillColor = GREY_COLOR;
    private int ringColor = TEAL_COLOR;

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public CircleTextView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int xCordOfCircle, yCordOfCircle;
        xCordOfCircle = getWidth() / 2;
        // The centre and radius are all taken from the width, so the circle is centred only when
        // the height equals the width, as with the 38 dp square CheckInItemView gives it.
        yCordOfCircle = getWidth() / 2;
        int radiusOfCircle = getWidth() / 2;
        int ringWidth = DisplayUtils.dpToPx( 2);

        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);



        //fill color
        circlePaint.setColor(fillColor);
        // The fill is inset by the ring width, e.g. a 76 px wide view with a 4 px ring gets a fill
        // radius of 38 - 4 = 34 px.
        canvas.drawCircle(xCordOfCircle, yCordOfCircle, radiusOfCircle-ringWidth, circlePaint);

        //ring color
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(ringWidth);
        circlePaint.setColor(ringColor);
        // The ring uses the same radius as the fill; a stroke is centred on its path, so a 4 px
        // ring at radius 34 spans 32 to 36 px and covers the fill's edge.
        canvas.drawCircle(xCordOfCircle, yCordOfCircle, radiusOfCircle - ringWidth, circlePaint);

        super.onDraw(canvas);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
