/*
 * Fills a LinearLayout with a fixed row of seven CheckInItemView cells, adding one cell per loop
 * pass from every constructor.
 */
package com.free.base.credits.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CheckInScrollView extends LinearLayout {

    public CheckInScrollView(Context context) {
        super(context);
        addItems(context);
    }

    private void addItems(Context context) {
        for (int i = 0; i < 7; i++) {
            CheckInItemView itemView = new CheckInItemView(context);
            // Each cell gets weight 1.0, so in a horizontal row (LinearLayout's default
            // orientation) the seven cells share the width evenly, and MATCH_PARENT makes each one
            // fill the height.
            itemView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            addView(itemView);
        }
    }

    public CheckInScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addItems(context);
    }

    public CheckInScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addItems(context);
    }
}
