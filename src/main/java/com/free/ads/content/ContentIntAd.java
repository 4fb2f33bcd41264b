/*
 * Shows a full-screen self-hosted content ad whose data arrives as Intent extras, and opens the
 * advertised app when the ad is tapped. onCreate reads the extras and finishes early when the
 * Intent or the ad bean is missing; otherwise bindAdViews fills the views and startTime is stamped
 * so onBackPressed can hold off Back for a while. onDestroy clears the manager's
 * showing-content-ad flag, including after an early finish, so another content ad can be shown
 * later.
 */
package com.free.ads.content;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.free.ads.R;
import com.free.ads.bean.ContentAdsBean;
import com.free.ads.config.AdPlaceBean;
import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.DateUtils;
import com.free.base.helper.util.Utils;
import com.squareup.picasso.Picasso;

import ad.core.AdManager;

import app.install.PackageInstallUtils;

public class ContentIntAd extends AppCompatActivity implements View.OnClickListener {
    private ContentAdsBean adsBean;
    private long startTime;
    private boolean goHome;
    private int appStatus;
    ImageView iconView;
    ImageView bigImageView;
    TextView titleView;
    TextView bodyView;
    RelativeLayout clickLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_self_content_native_layout);
        Intent intent = getIntent();

        if (intent == null) {
            close();
            return;
        }
        appStatus = intent.getIntExtra("content_app_status_key", 0);
        adsBean = intent.getParcelableExtra("content_ads_key");

        if (adsBean == null) {
            close();
            return;
        }
        goHome = intent.getBooleanExtra("content_go_home", false);
        bindAdViews();
        // Stamped only after the views are bound; onBackPressed measures the Back delay from this
        // moment.
        startTime = System.currentTimeMillis();
    }

    private void bindAdViews() {
        // Any failure while binding, such as a close background that is not a GradientDrawable or
        // a color string Color.parseColor cannot read, finishes the activity instead of leaving a
        // half-filled ad on screen.
        try {


            final View closeView = this.findViewById(R.id.ad_native_close);
            closeView.setOnClickListener(this);

            // Only status 0, which is also the default when the extra is absent, forces the close
            // button visible; other values leave it as the layout declares it.
            if (appStatus == 0) {
                closeView.setVisibility(View.VISIBLE);
            }

            AdPlaceBean adPlaceBean = AdManager.getInstance().findAdPlace("voip_startpage");
            // Without a matching ad place the close button keeps the background color from its
            // layout.
            if (adPlaceBean != null) {
                final GradientDrawable shape = (GradientDrawable) closeView.getBackground();
                shape.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
            }

            bigImageView = findViewById(R.id.ad_native_media_view);
            iconView = findViewById(R.id.ad_native_icon);

            Picasso.with(this)
                    .load(adsBean.getBigImage())
                    .into(bigImageView);

            Picasso.with(this)
                    .load(adsBean.getIcon())
                    .into(iconView);

            titleView = findViewById(R.id.ad_native_title);
            bodyView = findViewById(R.id.ad_native_body);
            titleView.setText(adsBean.getTitle());
            bodyView.setText(adsBean.getDesc());

            clickLayout = findViewById(R.id.ad_native_layout);
            clickLayout.setOnClickListener(this);

            final TextView appNameView = findViewById(R.id.ad_native_app_name);
            appNameView.setText(AppInfoHelper.getAppName());
            final ImageView appImageView = findViewById(R.id.ad_native_app_icon);
            appImageView.setImageDrawable(AppInfoHelper.getAppIcon());

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs even when onCreate finished early, so the flag is reset on every exit path.
        AdManager.getInstance().setShowingContentAd(false);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until getTimeSpanFromNow reports more than 3 * 100 = 300 since startTime.
        if (DateUtils.getTimeSpanFromNow(startTime, 1) > 3 * 100) {
            close();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_native_close) {
            close();
        } else {
            // Any click other than the close button, here the ad layout, opens the advertised
            // package through the application context.
            PackageInstallUtils.launchApp(Utils.getContext(), adsBean.getPackageName());
        }
    }
}
