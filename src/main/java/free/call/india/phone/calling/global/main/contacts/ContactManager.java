/*
 * Keeps one shared, name-sorted list of device contacts that have at least one phone number.
 * fetchContacts reads the provider on a single background thread, then swaps the list and tells
 * the registered listeners on the main thread. search and getContactByNumber scan whatever list
 * the last finished read produced, so they return nothing until a read has completed. readContacts
 * is also used by PhoneContact.refresh to read a single contact.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.free.base.helper.util.Utils;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.call.PhoneUtils;
import listener.OnContactsUpdatedListener;

/**
 * Holds the device contacts that have a phone number, read from the contacts provider (READ_CONTACTS)
 * on a background thread; listeners hear on the main thread when a read has finished.
 */
public class ContactManager {

    /**
     * Volatile together with the second null check inside the lock, so only one instance is built
     * even when two threads call getInstance at once.
     */
    private static volatile ContactManager instance;

    /**
     * One worker thread, so overlapping fetchContacts calls run one after another and their
     * results are posted in the order the calls were made.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnContactsUpdatedListener> listeners = new ArrayList<>();
    /**
     * Always replaced as a whole list and never changed in place, so a list returned by
     * getContacts stays the same while a new read is running.
     */
    private volatile List<PhoneContact> contacts = new ArrayList<>();

    public static ContactManager getInstance() {
        if (instance == null) {
            synchronized (ContactManager.class) {
                if (instance == null) {
                    instance = new ContactManager();
                }
            }
        }
        return instance;
    }

    public List<PhoneContact> getContacts() {
        return contacts;
    }

    public void addContactsListener(OnContactsUpdatedListener listener) {
        // Adding the same listener twice has no effect, so it is told only once per read.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeContactsListener(OnContactsUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Reads the contacts again off the main thread, then tells the listeners. */
    public void fetchContacts() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<PhoneContact> read;
                try {
                    // A null selection with no arguments reads the rows of every contact.
                    read = readContacts(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed read still publishes, as an empty list, so the listeners are told
                    // and the old contacts are dropped.
                    read = new ArrayList<>();
                }
                final List<PhoneContact> result = read;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is set on the main thread just before the listeners run, so
                        // each of them sees the new contacts.
                        contacts = result;
                        // Iterates over a copy, so a listener may remove itself inside
                        // onContactsUpdated without breaking the loop.
                        for (OnContactsUpdatedListener listener : new ArrayList<>(listeners)) {
                            listener.onContactsUpdated();
                        }
                    }
                });
            }
        });
    }

    /** Contacts whose name or one of whose numbers contains the keyword, ignoring case. */
    public List<PhoneContact> search(String keyword) {
        List<PhoneContact> result = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        // Locale.ROOT keeps lowercasing independent of the device language.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (PhoneContact contact : contacts) {
            boolean match = contact.getFullName() != null && contact.getFullName().toLowerCase(Locale.ROOT).contains(key);
            // Numbers are checked even after the name has matched; with key "98", a contact named
            // "Ravi" with number "+91 98..." is found through its number.
            for (String number : contact.getNumbersOrAddresses()) {
                match |= number.toLowerCase(Locale.ROOT).contains(key);
            }
            if (match) {
                result.add(contact);
            }
        }
        return result;
    }

    /** The contact holding this number (both compared in E.164), or null. */
    public PhoneContact getContactByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Both the query and every stored number are formatted with the same region, so a local
        // and an international spelling of one number match whenever the formatter turns both into
        // the same E.164 string.
        String region = PhoneUtils.getCountryCode();
        String wanted = PhoneUtils.formatNumber(number, region, PhoneNumberFormat.E164);
        for (PhoneContact contact : contacts) {
            for (String own : contact.getNumbersOrAddresses()) {
                if (TextUtils.equals(wanted, PhoneUtils.formatNumber(own, region, PhoneNumberFormat.E164))) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * Reads the provider's name, organization and phone rows (optionally of one contact) into
     * contacts sorted by name; contacts without a number are left out.
     */
    static List<PhoneContact> readContacts(String selection, String... selectionArgs) {
        String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2, ContactsContract.Data.DATA3, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.STARRED};
        // Groups the provider's rows by contact id; each contact has one row per name,
        // organization or phone entry.
        Map<Long, PhoneContact> byId = new LinkedHashMap<>();
        Cursor cursor = Utils.getApp().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection,
                selectionArgs.length == 0 ? null : selectionArgs, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    PhoneContact contact = byId.get(id);
                    if (contact == null) {
                        contact = new PhoneContact(id);
                        // Seeds the full name from DISPLAY_NAME, so a contact with no
                        // structured-name row still has a name; a later structured-name row
                        // overwrites it.
                        contact.apply(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, cursor.getString(5), null, null);
                        byId.put(id, contact);
                    }
                    // Every row carries the contact's starred flag, so setting it from each row is
                    // harmless.
                    contact.setStarred(cursor.getInt(6));
                    contact.apply(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                }
            } finally {
                cursor.close();
            }
        }
        List<PhoneContact> result = new ArrayList<>();
        for (PhoneContact contact : byId.values()) {
            // A contact whose rows held no phone number is left out here.
            if (!contact.getNumbersOrAddresses().isEmpty()) {
                result.add(contact);
            }
        }
        Collections.sort(result, new Comparator<PhoneContact>() {
            @Override
            public int compare(PhoneContact a, PhoneContact b) {
                // String.valueOf turns a null name into "null", so such a contact sorts as that
                // word, for example after "Nora" and before "Nut".
                return String.valueOf(a.getFullName()).compareToIgnoreCase(String.valueOf(b.getFullName()));
            }
        });
        return result;
    }
}
