/*
 * Fills one row per phone number of a contact. Each number is first converted to E.164 form, then
 * shown in international format with the country flag, a location line and a type label.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.helper.CountryFlagLoader;
import app.call.PhoneUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.helper.util.Utils;

import free.call.india.phone.calling.global.model.DataManager;
import free.call.india.phone.calling.global.model.PhoneNumberInfo;

import java.util.List;

import org.pjsip.pjsua2.app.R;

/**
 * 联系人数字列表；
 */
public class NumberListAdapter extends BaseQuickAdapter<String, com.chad.library.adapter.base.BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, final String item) {
        // Converting first means formatting, region lookup and number-info lookup all work from
        // the same normalised number.
        String number = PhoneUtils.toE164(item);
        helper.setText(R.id.tv_number, PhoneUtils.toInternational(number));
        String region = PhoneUtils.getRegionCode(number);
        helper.setImageBitmap(R.id.iv_number_flag, CountryFlagLoader.getFlagBitmap(region));
        PhoneNumberInfo geo = DataManager.getPhoneNumberInfo(number);
        // The carrier line is used only when the lookup returns both a non-empty location and a
        // non-empty carrier; otherwise the row falls back to the country name and a type label
        // derived from the number.
        if (geo != null && !TextUtils.isEmpty(geo.getGeo()) && !TextUtils.isEmpty(geo.getCarrier())) {
            helper.setText(R.id.tv_number_geo, Utils.getApp().getString(R.string.caller_info_type_carrier, geo.getGeo(), geo.getCarrier()));
            helper.setText(R.id.tv_number_type, geo.getType());
        } else {
            helper.setText(R.id.tv_number_geo, CountryFlagLoader.getCountryName(region));
            helper.setText(R.id.tv_number_type, PhoneUtils.getNumberTypeLabel(number));
        }
    }

    /**
     * Every row uses the multi-number item layout; the data list may be null.
     */
    public NumberListAdapter(@Nullable List<String> data) {
        super(R.layout.item_contact_list_multi_number, data);
    }
}
