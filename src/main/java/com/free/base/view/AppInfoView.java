/*
 * Shows the app's icon and name on a coloured background. The colour comes from the
 * info_background attribute, or from the primary colour when the attribute is absent. initViews
 * inflates the layout, fills the icon and name from AppInfoHelper, and paints the root layout and
 * the mask view with the same colour. Callers can set a duration, from which getStartDelay derives
 * a delay, and an animation listener; both are stored on the view.
 */
package com.free.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.free.base.R;
import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.Utils;

public class AppInfoView extends FrameLayout {

    /**
     * Resolved once when the class loads, from the application context. Utils.getContext() must
     * be ready before this class is first touched.
     */
    public static final int defaultBackgroundColor = ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary);

    /**
     * Holds the class-wide default until initViews reads the attribute.
     */
    private int backgroundColor = defaultBackgroundColor;
    private ImageView appIconView;
    private TextView appNameText;
    private FrameLayout rootLayout;
    private View maskView;
    /**
     * With the default of 3000, getStartDelay returns 300.
     */
    private long duration = 3000;

    private void initViews(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.app_info_view, this);
        rootLayout = findViewById(R.id.rootView);
        maskView = findViewById(R.id.maskView);
        appIconView = findViewById(R.id.ivAppIcon);
        appNameText = findViewById(R.id.tvAppName);
        appIconView.setImageDrawable(AppInfoHelper.getAppIcon());
        appNameText.setText(AppInfoHelper.getAppName());
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.AppInfoView);
            backgroundColor = typedArray.getColor(R.styleable.AppInfoView_info_background, defaultBackgroundColor);
            typedArray.recycle();
        }
        rootLayout.setBackgroundColor(backgroundColor);
        // The mask gets the same colour as the root so the two match.
        maskView.setBackgroundColor(backgroundColor);
    }

    public AppInfoView(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public AppInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AppInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private OnAnimListener animListener;

    public long getStartDelay() {
        // Integer division: a duration of 3005 gives 300, and any duration below 10 gives 0.
        return duration / 10;
    }

    public void setAnimListener(OnAnimListener animListener) {
        this.animListener = animListener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public interface OnAnimListener {
    }
}
