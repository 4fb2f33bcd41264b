/*
 * Supplies a ContentProvider that answers contacts queries from a static in-memory table, plus
 * helpers that lay out a RecyclerView and read a row's text. Tests fill CONTACTS through add, and
 * query expands each entry into data rows: a name row, a company row when there is one, and one
 * row per phone number. update and delete change the same static map, so its contents carry over
 * between calls until a test changes them. row and text read what a list adapter has bound.
 */
package logs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Test helpers of the call-log and contacts tests: a contacts provider and list access. */
public final class LogsSupport {

    /** The host's contacts provider as the tests fill it: id -> {name, given, family, company, starred, numbers...}. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * Insertion-ordered, so query returns contacts in the order tests added them; each value
         * array holds 0 display name, 1 given, 2 family, 3 company (null for none), 4 starred, 5
         * the phone number array.
         */
        static final Map<Long, Object[]> CONTACTS = new LinkedHashMap<>();

        static void add(long id, String given, String family, String company, int starred, String... numbers) {
            // The display name is given and family joined by a space and trimmed, so given "Jo"
            // with family "" gives "Jo".
            CONTACTS.put(id, new Object[] {(given + " " + family).trim(), given, family, company, starred, numbers});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are exactly the caller's projection, so a non-null projection
            // is required; its length sizes every row built below.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map.Entry<Long, Object[]> e : CONTACTS.entrySet()) {
                Object[] c = e.getValue();
                // The selection string is ignored; when args are given, only the contact whose id,
                // as a string, equals args[0] is returned, otherwise every contact is.
                if (args != null && !args[0].equals(String.valueOf(e.getKey()))) continue;
                List<Object[]> rows = new ArrayList<>();
                rows.add(new Object[] {StructuredName.CONTENT_ITEM_TYPE, c[0], c[1], c[2]});
                if (c[3] != null) rows.add(new Object[] {Organization.CONTENT_ITEM_TYPE, c[3], null, null});
                // A contact with a company and two numbers therefore yields four rows: name,
                // organization, phone, phone.
                for (String number : (String[]) c[5]) rows.add(new Object[] {Phone.CONTENT_ITEM_TYPE, number, null, null});
                for (Object[] row : rows) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        String column = projection[i];
                        // Each requested column is filled from the row or from the contact;
                        // columns not handled here come back null, and contact id, display name
                        // and starred repeat on every row of one contact.
                        values[i] = column.equals(Data.CONTACT_ID) ? e.getKey() : column.equals(Data.MIMETYPE) ? row[0]
                                : column.equals(Data.DATA1) ? row[1] : column.equals(Data.DATA2) ? row[2] : column.equals(Data.DATA3) ? row[3]
                                : column.equals(Data.DISPLAY_NAME) ? c[0] : column.equals(Data.STARRED) ? c[4] : null;
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // The id is the last path segment of the uri and must be a key of CONTACTS; only the
            // starred value changes, and 1 is returned whatever the selection.
            Object[] c = CONTACTS.get(ContentUris.parseId(uri));
            c[4] = values.getAsInteger(Contacts.STARRED);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns 1 when an entry with the uri's id was removed and 0 when there was none.
            return CONTACTS.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    /** The view of a list row, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // A first exact 1080 by 4000 layout gives the list a size and children before it scrolls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.scrollToPosition(position);
        // scrollToPosition only takes effect on the next layout pass, so the list is measured and
        // laid out again before the holder is looked up; a position that was not laid out gives no
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of a row's text view. */
    public static String text(View row, int id) {
        // Expects id to name a TextView inside row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
