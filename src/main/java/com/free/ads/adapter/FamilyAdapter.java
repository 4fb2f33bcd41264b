/*
 * Binds each ContentAdsBean to one product row by setting the title and loading the icon URL
 * through Picasso. The call-to-action label switches to the "use" string when the bean's package
 * is already installed. Six child views are registered as click targets, so the list's child-click
 * listener gets taps on any of them.
 */
package com.free.ads.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.ads.R;
import com.free.ads.bean.ContentAdsBean;
import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FamilyAdapter extends BaseQuickAdapter<ContentAdsBean, BaseViewHolder> {
    public FamilyAdapter(List<ContentAdsBean> datas) {
        super(R.layout.item_product_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentAdsBean item) {
        // Any exception while binding a row is only printed, so that row keeps whatever was set
        // before the failure.
        try {
            helper.setText(R.id.tv_app_name, item.getTitle());
            ImageView iv = helper.getView(R.id.iv_app_icon);
            Picasso.with(Utils.getContext())
                    .load(item.getIcon())
                    .into(iv);
            // The installed check runs on every bind, so the label reflects the current install
            // state each time the row is recycled.
            if (AppInfoHelper.isAppInstalled(item.getPackageName())) {
                helper.setText(R.id.call_to_action, R.string.call_to_action_text_use);
            } else {
                helper.setText(R.id.call_to_action, R.string.call_to_action_text);
            }
            helper.addOnClickListener(R.id.tv_app_name);
            helper.addOnClickListener(R.id.iv_app_icon);
            helper.addOnClickListener(R.id.call_to_action);
            helper.addOnClickListener(R.id.tv_free_marker);
            helper.addOnClickListener(R.id.stars_layout);
            helper.addOnClickListener(R.id.tv_store_marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
