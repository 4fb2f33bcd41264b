/*
 * An adapter for the sectioned contacts list that also serves a sticky-header decoration. Rows
 * show a contact's name and last number, and headers show their title. The decoration calls
 * isHeaderPosition, getNearestHeaderIndex and bindHeaderText to draw the header pinned above the
 * current position. sections is the same list passed to the base adapter, so both read the same
 * entries. findHeaderPosition and containsHeader compare header titles without regard to case.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.app.R;

import app.call.PhoneUtils;

public class ContactsSectionAdapter extends BaseSectionQuickAdapter<ContactsSection, BaseViewHolder> implements StickyHeaderDecoration.SectionAdapter {

    private List<ContactsSection> sections = new ArrayList<>();

    public ContactsSectionAdapter(List<ContactsSection> data) {
        super(R.layout.item_contacts_layout, R.layout.item_contacts_header, data);
        this.sections = data;
    }


    // Layout used for the sticky header
    @Override
    public int getHeaderLayoutId(int position) {
        // Every position uses the same header layout.
        return R.layout.item_contacts_header;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ContactsSection item) {
        helper.setText(R.id.tv_header_name, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsSection item) {
        PhoneContact contact = item.t;

        List<String> numbers = contact.getNumbersOrAddresses();
        // Shows the last number in E.164. If the list is empty or formatting throws, the number
        // text is left empty for this row.
        helper.setText(R.id.tv_contact_number, "");
        if (!numbers.isEmpty()) {

            try {
                helper.setText(R.id.tv_contact_number, PhoneUtils.toE164(numbers.get(numbers.size() - 1)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        helper.setText(R.id.tv_contact_name, contact.getFullName());
    }

    @Override
    public boolean isHeaderPosition(int position) {
        if (sections == null || sections.isEmpty()) {
            return false;
        }
        // Position must be a valid index into sections; header entries return true.
        return sections.get(position).isHeader;
    }


    @Override
    public void bindHeaderText(View headerView, int position) {
        if (headerView == null) {
            return;
        }

        // With position -1 or no data, the header view's height is set to 0 so the sticky header
        // takes no space.
        if (position == -1 || sections == null || sections.isEmpty()) {
            headerView.getLayoutParams().height = 0;
            return;
        }
        ((TextView) headerView.findViewById(R.id.tv_header_name)).setText(sections.get(position).header);
    }

    @Override
    public int getNearestHeaderIndex(int pos) {

        // Walks back from pos to the nearest header at or above it. For example, with headers at 0
        // and 5, pos 7 checks 7 and 6 and returns 5. If no header lies above, the walk stops and
        // returns 0 even if that entry is not a header.
        while (!isHeaderPosition(pos)) {
            --pos;

            if (pos < 0) {
                pos = 0;
                break;
            }
        }

        return pos;
    }

    public static boolean containsHeader(List<ContactsSection> sections, String hearder){
        for (ContactsSection s : sections) {
            // Both titles are upper-cased, so a header titled a matches A; hearder must not be
            // null.
            if (s.isHeader && TextUtils.equals(hearder.toUpperCase(), s.header.toUpperCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the index in mData of the first header whose title equals hearder, ignoring case. An
     * empty or null hearder, or no match, also returns 0, the same as a match at the first entry.
     */
    public int findHeaderPosition(String hearder){

        if(!TextUtils.isEmpty(hearder)){
            for (int i = 0; i < mData.size(); i++) {
                ContactsSection s = mData.get(i);
                if (s.isHeader && TextUtils.equals(hearder.toUpperCase(), s.header.toUpperCase())) {
                    return i;
                }
            }
        }

        return 0;
    }
}
