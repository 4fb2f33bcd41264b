/*
 * Builds an activity header bar from a layout that holds a back button, a title and optional more,
 * save, add and reset buttons. initViews first reads an optional title attribute from XML. It then
 * inflates the layout, binds the views to protected fields that subclasses can reach, and shows
 * that title if it is non-empty. The public setters forward visibility values, click listeners,
 * title text and a background colour to the bound views, so callers choose which buttons appear.
 */
package com.free.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.free.base.R;

public class ActivityTopToolBar extends RelativeLayout {

    protected View rootView;
    protected ImageView backButton;
    protected ImageView moreButton;
    protected ImageView saveButton;
    protected TextView titleText;
    protected ImageView addButton;
    protected TextView resetButton;
    private String title;

    public ActivityTopToolBar(Context context) {
        super(context);
        initViews(context, null);
    }

    public void initViews(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs. A toolbar created in code therefore
        // keeps whatever text the layout gives tv_title until setToolbarTitle is called.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ActivityTopToolBar);
            title = typedArray.getString(R.styleable.ActivityTopToolBar_title);
            // The TypedArray is recycled right after the string is read, since the styled
            // attributes are no longer needed.
            typedArray.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.view_activity_top_toolbar, this);
        rootView = findViewById(R.id.top_toolbar_root_view);
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.btn_back);
        moreButton = findViewById(R.id.btn_more);
        saveButton = findViewById(R.id.btn_save);
        addButton = findViewById(R.id.btn_add);
        resetButton = findViewById(R.id.btn_reset);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void setToolbarTitle(@StringRes int id) {
        titleText.setText(id);
    }

    public void setToolbarTitle(String title) {
        titleText.setText(title);
    }

    public ActivityTopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ActivityTopToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Each visibility setter expects View.VISIBLE, View.INVISIBLE or View.GONE and passes it
     * straight to its button.
     */
    public void setAddBtnVisibility(int visibility) {
        addButton.setVisibility(visibility);
    }

    public void setBtnResetListener(OnClickListener clickListener) {
        resetButton.setOnClickListener(clickListener);
    }

    public void setBtnResetVisibility(int visibility) {
        resetButton.setVisibility(visibility);
    }

    public void setMoreBtnVisibility(int visibility) {
        moreButton.setVisibility(visibility);
    }

    public void setOnBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnMoreBtnClickListener(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public void setOnSaveBtnClickListener(OnClickListener listener) {
        saveButton.setOnClickListener(listener);
    }

    public void setSaveBtnVisibility(int visibility) {
        saveButton.setVisibility(visibility);
    }

    /**
     * Colours the root of the inflated layout, which is a child of this RelativeLayout, not the
     * RelativeLayout itself.
     */
    public void setToolbarBackgroundColor(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }

}
