/*
 * Compound row widget that inflates a layout with an icon, title, button, countdown, red dot, ad
 * labels, fire icon and bottom line, then styles those children from XML attributes. Each
 * constructor runs initParams, which copies the styled attributes into fields, and then initView,
 * which inflates the layout, looks up the children and applies those fields, so initParams must
 * come first. After construction, callers change the button text, title, red dot and enabled state
 * through the public setters.
 */
package com.free.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.free.base.R;

public class ItemView extends RelativeLayout {

    private String mBtnText = null;
    private TextView btnItem = null;
    private Context mContext = null;
    private int mIconResID = 0;
    private ImageView mIconView = null;
    private String mTitleStr = null;
    private TextView mTvTitle = null;
    /**
     * Evaluated after the RelativeLayout constructor returns and before init, so this is the title
     * color kept when the view is built without attributes.
     */
    private int mTitleTextColor = getResources().getColor(R.color.title);
    /**
     * -1 is the ARGB int for opaque white, which the background and bottom line keep when the view
     * is built without attributes.
     */
    private int backgroundColor = -1;
    private int bottomLineColor = -1;
    /**
     * Boxed so it can be null; initParams always assigns it once attributes exist, so it stays
     * null only for the code-only constructor, and then the button keeps the layout's own text
     * color.
     */
    private Integer btnTextColor = null;
    private boolean showBottomLine;
    private boolean showAdLabel;
    private boolean showAppendTitleAdLabel;
    private boolean showFire;
    private int itemMargin;
    private boolean titleBold;
    private boolean btnTextBold;

    private View redPoint;
    private CountdownView countdownView;
    private View iconAdLabel;
    private View iconTitleAdLabel;
    private View ivFire;

    public ItemView(Context context) {
        super(context);
        // A null AttributeSet makes initParams keep the field defaults.
        init(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        initParams(context, attrs);
        initView();
    }

    private void initParams(Context context, AttributeSet attrs) {
        this.mContext = context;
        // The context is recorded before this return, so initView still inflates the layout when
        // no attributes are given.
        if (attrs == null) {
            return;
        }
        // Each getter's second argument is the fallback for an absent attribute, e.g. a missing
        // item_text_color yields the title color resource.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
        this.mIconResID = a.getResourceId(R.styleable.ItemView_item_img, 0);
        this.mTitleStr = a.getString(R.styleable.ItemView_item_title);
        this.mBtnText = a.getString(R.styleable.ItemView_item_btn);
        this.mTitleTextColor = a.getColor(R.styleable.ItemView_item_text_color, getResources().getColor(R.color.title));
        this.btnTextColor = a.getColor(R.styleable.ItemView_item_btn_text_color, getResources().getColor(R.color.colorMainBtnColor));
        this.backgroundColor = a.getColor(R.styleable.ItemView_item_background_color, getResources().getColor(R.color.main_color_white));
        this.bottomLineColor = a.getColor(R.styleable.ItemView_item_bottom_line_color, getResources().getColor(R.color.main_color_white));
        this.showBottomLine = a.getBoolean(R.styleable.ItemView_item_show_bottom_line, false);
        this.showAdLabel = a.getBoolean(R.styleable.ItemView_item_show_ad_label, false);
        this.showAppendTitleAdLabel = a.getBoolean(R.styleable.ItemView_item_show_append_title_ad_label, false);
        this.showFire = a.getBoolean(R.styleable.ItemView_item_show_fire, false);
        // Pixel size, later applied as equal padding on all four sides rather than as a layout
        // margin.
        this.itemMargin = a.getDimensionPixelSize(R.styleable.ItemView_item_margin, 0);
        this.titleBold = a.getBoolean(R.styleable.ItemView_item_title_bold, false);
        this.btnTextBold = a.getBoolean(R.styleable.ItemView_item_btn_text_bold, false);
        // Returns the TypedArray to the framework; it must not be read after this.
        a.recycle();
    }

    private void initView() {
        if (null == mContext) {return;}
        // Attaches the inflated children directly to this RelativeLayout, so the findViewById
        // calls below search them.
        LayoutInflater.from(mContext).inflate(R.layout.item_view_layout, this);

        mIconView = findViewById(R.id.icon_view);
        mTvTitle = findViewById(R.id.title_view);
        btnItem = findViewById(R.id.btn_view);
        countdownView = findViewById(R.id.countdownView);
        iconAdLabel = findViewById(R.id.icon_ad_label);
        iconTitleAdLabel = findViewById(R.id.icon_title_ad_label);
        ivFire = findViewById(R.id.iv_fire);
        // A zero resource id means no icon was configured, so the layout's own image is left in
        // place.
        if (0 != mIconResID) {mIconView.setImageResource(mIconResID);}
        if (!TextUtils.isEmpty(mTitleStr)) {mTvTitle.setText(mTitleStr);}
        mTvTitle.setTextColor(mTitleTextColor);

        if (titleBold) {
            mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Routed through the public setter so an empty or missing label hides the button the same
        // way a later call would.
        setBtnText(mBtnText);
        if(btnTextBold){
            btnItem.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // null means no button text color was configured
        if (btnTextColor != null) {
            btnItem.setTextColor(btnTextColor);
        }
        redPoint = findViewById(R.id.item_view_red_point);

        View line = findViewById(R.id.line);
        if(!showBottomLine){
            line.setVisibility(GONE);
        }else {
            line.setVisibility(VISIBLE);
        }
        line.setBackgroundColor(bottomLineColor);
        setBackgroundColor(backgroundColor);

        // The one item_margin value pads every edge, e.g. 16 pixels gives 16 on the left, top,
        // right and bottom.
        setPadding(itemMargin,itemMargin,itemMargin,itemMargin);

        // These flags only switch views on; when a flag is false, the visibility declared in the
        // layout is kept.
        if (showAdLabel){
            iconAdLabel.setVisibility(VISIBLE);
        }

        if(showFire){
            ivFire.setVisibility(VISIBLE);
        }

        if (showAppendTitleAdLabel){
            iconTitleAdLabel.setVisibility(VISIBLE);
        }

        // When a running countdown finishes, it is hidden and the button is shown in its place.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                if (null != countdownView && null != btnItem){
                    countdownView.setVisibility(GONE);
                    btnItem.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Empty or null text hides the button; non-empty text is set without touching visibility, so a
     * button hidden by an earlier empty call stays hidden.
     */
    public void setBtnText(String btnText) {
        if (null == btnItem) {return;}
        if (TextUtils.isEmpty(btnText)) {
            btnItem.setVisibility(View.GONE);
        } else {
            btnItem.setText(btnText);
        }
    }

    /**
     * Replaces the title, not the button text; btnTitle must be non-null because toString is
     * called on it before any check.
     */
    public void setBtnTitle(CharSequence btnTitle) {
        mTitleStr = btnTitle.toString();
        if (null != mTvTitle) {mTvTitle.setText(btnTitle);}
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the inverted flag, so the helper receives true when the view is being disabled.
        ViewEnableHelper.applyDisabled(this,!enabled);
    }

    /**
     * Does nothing if the layout had no red-point child or the view was never inflated.
     */
    public void setShowRedPoint(boolean show){
        if(null !=redPoint){
            if(show){
                redPoint.setVisibility(VISIBLE);
            }else {
                redPoint.setVisibility(GONE);
            }
        }
    }

    /**
     * Exposes the button so callers can work with it directly; it is null if inflation was
     * skipped.
     */
    public View getBtnView(){
        return btnItem;
    }
}
