/*
 * Binds contact search results into rows showing a contact's name and one number, coloring the
 * part that matches the current keyword. setKeyword stores the keyword, convert reads it for each
 * row, and highlightMatch colors the first match in a string. The keyword is compared as stored
 * against lowercased text.
 */
package free.call.india.phone.calling.global.main.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.helper.util.Utils;

import free.call.india.phone.calling.global.main.contacts.PhoneContact;

import java.util.List;

import org.pjsip.pjsua2.app.R;

public class SearchContactAdapter extends BaseQuickAdapter<PhoneContact, BaseViewHolder> {

    /**
     * Current search text; null or empty means nothing is highlighted and the first number is
     * shown.
     */
    private String keyword;

    /**
     * Returns null for empty input. Example: "Anna Bell" with keyword "bell" is lowercased to
     * "anna bell", the match starts at index 5, and characters 5 to 9 of the original are colored.
     */
    private SpannableString highlightMatch(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        SpannableString spannableString = new SpannableString(string);
        // The keyword is matched case-insensitively, as in convert()
        String lowerCaseString = string.toLowerCase();

        if (lowerCaseString.contains(keyword)) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary));
            // setSpan throws if the range lies outside the original text; the text then comes back
            // uncolored.
            try {
                spannableString.setSpan(foregroundColorSpan, lowerCaseString.indexOf(keyword), lowerCaseString.indexOf(keyword) + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneContact item) {
        String name = item.getFullName();

        // Setting plain text here also drops coloring left on a reused row.
        if (TextUtils.isEmpty(keyword) || !name.toLowerCase().contains(keyword)) {
            helper.setText(R.id.name, name);
        } else {
            helper.setText(R.id.name, highlightMatch(name));
        }

        // A recycled row shows no number of the contact it showed before.
        helper.setText(R.id.number, "");
        List<String> numbers = item.getNumbersOrAddresses();
        if (numbers == null || numbers.isEmpty()) {
            return;
        }

        //Filter the most obvious number
        if (!TextUtils.isEmpty(keyword)) {
            // Only the first number that contains the keyword is shown. If none contains it, the
            // number view stays empty.
            for (String number : numbers) {
                if (number.toLowerCase().contains(keyword)) {
                    helper.setText(R.id.number, highlightMatch(number));
                    break;
                }
            }
        } else {
            helper.setText(R.id.number, numbers.get(0));
        }
    }

    /**
     * The item layout must hold R.id.name and R.id.number, which convert fills.
     */
    public SearchContactAdapter(@Nullable List<PhoneContact> list) {
        super(R.layout.item_search_contact, list);
    }

    /**
     * Only stores the keyword; visible rows change when convert next runs for them.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
