/*
 * A list entry for the sectioned contacts list: either a header with a title string, or a row that
 * wraps one PhoneContact, plus an optional sort key that callers set and read.
 */
package free.call.india.phone.calling.global.main.contacts;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ContactsSection extends SectionEntity<PhoneContact> {
    private String sortLetters;

    public ContactsSection(PhoneContact contact) {
        super(contact);
    }

    public ContactsSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
