/*
 * Inflates a toolbar layout that holds a normal title and a country title. setShowCountryTitle
 * swaps which one is visible, showing the country title and hiding the normal title.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.free.base.R;

public class CallTopToolBar extends RelativeLayout {

    private View countryTitleView;
    private View titleView;

    public CallTopToolBar(Context context) {
        super(context);
        initViews(context);
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_call_top_toolbar, this);
        countryTitleView = findViewById(R.id.tv_country_title);
        titleView = findViewById(R.id.tv_title);
    }

    public void setShowCountryTitle() {
        countryTitleView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    public CallTopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CallTopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

}
