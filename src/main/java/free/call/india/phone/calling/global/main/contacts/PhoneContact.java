/*
 * Holds one contact as read from the contacts provider. ContactManager.readContacts builds it by
 * passing each provider row to apply, which picks the field from the row's mime type. refresh,
 * delete and starContact go back to the provider using the stored contact id. The fields also
 * travel through a Parcel, written and read in one fixed order.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.free.base.helper.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One device contact as read from the contacts provider: its id there, names, company, phone
 * numbers and starred flag. It travels in intents both as Parcelable and as Serializable.
 */
public class PhoneContact implements Parcelable, Serializable {

    /**
     * The provider's CONTACT_ID; refresh, delete and starContact address the contact by it.
     */
    private long androidId;
    private String fullName;
    private String firstName;
    private String lastName;
    private String organization;
    /**
     * The provider's STARRED value, 1 when starred and 0 when not.
     */
    private int starred;
    private ArrayList<String> numbers = new ArrayList<>();

    PhoneContact(long androidId) {
        this.androidId = androidId;
    }

    public long getAndroidId() {
        return androidId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getOrganization() {
        return organization;
    }

    /** 1 when the contact is starred in the provider. */
    public int getStarred() {
        return starred;
    }

    public List<String> getNumbersOrAddresses() {
        return numbers;
    }

    /** Fills one column of a provider row in, by its mime type. */
    void apply(String mimeType, String data1, String data2, String data3) {
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // Only exact duplicates are skipped, so "+91 98765 43210" and "9876543210" are both
            // kept.
            if (data1 != null && !numbers.contains(data1)) {
                numbers.add(data1);
            }
        } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // For a structured-name row, DATA1 holds the display name, DATA2 the given name and
            // DATA3 the family name.
            fullName = data1;
            firstName = data2;
            lastName = data3;
        } else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
            // DATA1 of an organization row is the company name.
            organization = data1;
        }
    }

    void setStarred(int starred) {
        this.starred = starred;
    }

    /** Reads this contact again from the provider; a contact that is gone keeps what it had. */
    public void refresh() {
        // readContacts drops contacts that have no number, so a contact whose numbers were all
        // removed also keeps its old values.
        List<PhoneContact> found = ContactManager.readContacts(ContactsContract.Data.CONTACT_ID + "=?", String.valueOf(androidId));
        if (!found.isEmpty()) {
            PhoneContact fresh = found.get(0);
            fullName = fresh.fullName;
            firstName = fresh.firstName;
            lastName = fresh.lastName;
            organization = fresh.organization;
            starred = fresh.starred;
            // The list itself is replaced, so a list taken earlier from getNumbersOrAddresses does
            // not show the new numbers.
            numbers = fresh.numbers;
        }
    }

    public void delete() {
        resolver().delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, androidId), null, null);
    }

    public void starContact(boolean star) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, star ? 1 : 0);
        resolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, androidId), values, null, null);
        // The local flag is set whether or not the provider changed any row.
        starred = star ? 1 : 0;
    }

    private static ContentResolver resolver() {
        return Utils.getApp().getContentResolver();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in createFromParcel field for field.
        dest.writeLong(androidId);
        dest.writeString(fullName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(organization);
        dest.writeInt(starred);
        dest.writeStringList(numbers);
    }

    public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel in) {
            PhoneContact contact = new PhoneContact(in.readLong());
            contact.fullName = in.readString();
            contact.firstName = in.readString();
            contact.lastName = in.readString();
            contact.organization = in.readString();
            contact.starred = in.readInt();
            // Fills the list created by the field initializer, which the constructor leaves in
            // place.
            in.readStringList(contact.numbers);
            return contact;
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };
}
