/*
 * Robolectric tests for the contacts tab, the contact detail screen and the search screen, all
 * reading contacts from LogsSupport.ContactsProvider registered under ContactsContract.AUTHORITY.
 * setUp fills the provider with named contacts chosen to land in different sections, including a
 * starred one with a company and two numbers, plus twenty filler contacts so the list is longer
 * than the screen, and grants the contacts permissions. The tests then build activities, poll the
 * asynchronously loaded lists, and check sections, side-index jumps, taps that open the call sheet
 * with a number, star and delete through the provider, and search results with their "see all"
 * screens.
 */
package logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.free.base.view.SearchInputLayout;
import com.free.base.view.SideBar;

import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.MainActivity;
import free.call.india.phone.calling.global.main.contacts.ContactDetailActivity;
import free.call.india.phone.calling.global.main.contacts.ContactsSection;
import free.call.india.phone.calling.global.main.contacts.ContactsSectionAdapter;
import free.call.india.phone.calling.global.main.search.SearchActivity;
import free.call.india.phone.calling.global.model.CallRecord;
import free.call.india.phone.calling.global.model.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import start.StartSupport;
import dialog.SingleTitleDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        App.getBoxStore().boxFor(CallRecord.class).removeAll();
        // CONTACTS is a static map that outlives a test, so it is cleared before being refilled.
        LogsSupport.ContactsProvider.CONTACTS.clear();
        // The arguments are id, first name, last name, company, a starred flag and then the
        // numbers; the test later reads element 4 of the stored row as that flag.
        LogsSupport.ContactsProvider.add(1, "Anna", "Bell", "Acme", 1, "+919876543210", "+14155550100");
        LogsSupport.ContactsProvider.add(2, "Andrew", "Dale", null, 0, "+442071838750");
        LogsSupport.ContactsProvider.add(3, "Brian", "Cole", null, 0, "+61291234567");
        LogsSupport.ContactsProvider.add(4, "Diana", "Ross", null, 0, "+4930123456");
        // This contact has no Latin letters, yet the asserted headers place it under "Z".
        LogsSupport.ContactsProvider.add(5, "张", "伟", null, 0, "+8613800138000");
        // A name beginning with digits goes to the trailing "#" section.
        LogsSupport.ContactsProvider.add(6, "123", "Taxi", null, 0, "+12125550123");
        // Ids 10 to 29 add twenty contacts under "C", each with its own number.
        for (int i = 10; i < 30; i++) LogsSupport.ContactsProvider.add(i, "Carl", "No" + i, null, 0, "+1212555" + (1000 + i));
        Robolectric.setupContentProvider(LogsSupport.ContactsProvider.class, ContactsContract.AUTHORITY);
        // With the read permission granted, the tab hides its no-permission layout.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the header text of each section entry, in adapter order.
     */
    private static List<String> headers(ContactsSectionAdapter adapter) {
        List<String> headers = new ArrayList<>();
        for (ContactsSection s : adapter.getData()) if (s.isHeader) headers.add(s.header);
        return headers;
    }

    @Test
    public void contactsTabSectionsIndexStarNumberTapAndDelete() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView list = main.findViewById(R.id.contact_recycler_view);
        ContactsSectionAdapter adapter = (ContactsSectionAdapter) list.getAdapter();
        // More than twenty entries means the filler contacts have loaded along with their headers.
        StartSupport.waitFor(() -> adapter.getData().size() > 20);

        assertEquals(View.GONE, main.findViewById(R.id.no_contact_permission_layout).getVisibility());
        // The starred section comes first, the letters follow in order, and "#" comes last.
        assertEquals(List.of("★", "A", "B", "C", "D", "Z", "#"), headers(adapter));
        // Entry 0 is the star header, so entry 1 is the starred contact.
        assertEquals("Anna Bell", adapter.getData().get(1).t.getFullName());
        assertEquals("123 Taxi", adapter.getData().get(adapter.getData().size() - 1).t.getFullName());

        // The side index jumps to the letter touched.
        SideBar sideBar = main.findViewById(R.id.side_bar);
        LogsSupport.row(list, 0);
        // The bar is given a size so that the touch at y 350 falls on "C", as the assertions
        // expect.
        sideBar.layout(0, 0, 40, 2800);
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 350, 0));
        // The list is laid out after the jump so that its first visible position can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        int cHeader = adapter.findHeaderPosition("C");
        assertEquals("C", ((TextView) main.findViewById(R.id.tv_index_tips)).getText().toString());
        assertEquals(cHeader, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // A tap on a contact hands its number to the host, which opens the call sheet.
        LogsSupport.row(list, 3).performClick();
        // Idling commits the bottom-sheet fragment so that it can be found by its tag.
        idleMainLooper();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("CallInfoBottomSheetAlt");
        assertEquals("+442071838750", sheet.getArguments().getString("args_phone_number"));

        // A long press opens the contact's detail: company, numbers, star, number tap, delete.
        LogsSupport.row(list, 1).performLongClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, detail).setup().get();
        assertEquals("Acme", ((TextView) activity.findViewById(R.id.tv_contact_company_name)).getText().toString());
        RecyclerView numbers = activity.findViewById(R.id.recyclerView);
        assertEquals(2, numbers.getAdapter().getItemCount());
        // Toggling the star writes to the provider, turning the starred flag from 1 to 0.
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(0, LogsSupport.ContactsProvider.CONTACTS.get(1L)[4]);
        // A tap on the second number hands that number, not the first, to the call sheet.
        LogsSupport.row(numbers, 1).performClick();
        idleMainLooper();
        sheet = activity.getSupportFragmentManager().findFragmentByTag("CallInfoBottomSheetAlt");
        assertEquals("+14155550100", sheet.getArguments().getString("args_phone_number"));

        activity.findViewById(R.id.btn_more).performClick();
        idleMainLooper();
        androidx.fragment.app.DialogFragment more = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ContactDetailBottomSheet");
        // ll_sheet_blocked is the sheet item id as the layout names it; it leads to a confirmation
        // dialog.
        more.getDialog().findViewById(R.id.ll_sheet_blocked).performClick();
        idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_ok_btn).performClick();
        // Confirming removes contact 1 from the provider and closes the detail screen.
        assertNull(LogsSupport.ContactsProvider.CONTACTS.get(1L));
        assertTrue(activity.isFinishing());
    }

    /**
     * Shorthand for running the tasks queued on the main looper.
     */
    private static void idleMainLooper() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void searchFindsContactsAndCallLogsAndSeeAllListsTheRest() throws Exception {
        // A call record whose number matches the later query "30".
        CallRecord record = DataManager.createCallRecord("Dan Roe", "+33142685300");
        DataManager.saveCallRecord(record);
        // Contacts are fetched and awaited before the search screen opens, so the search reads a
        // loaded list.
        free.call.india.phone.calling.global.main.contacts.ContactManager.getInstance().fetchContacts();
        StartSupport.waitFor(() -> free.call.india.phone.calling.global.main.contacts.ContactManager.getInstance().getContacts().size() > 20);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchInputLayout input = search.findViewById(R.id.search_input_layout);
        // The text box is the first child of the search layout.
        EditText box = (EditText) input.getChildAt(0);
        RecyclerView contacts = search.findViewById(R.id.contact_list_view);
        RecyclerView calls = search.findViewById(R.id.call_list_view);
        View placeholder = search.findViewById(R.id.search_placeholder_view);
        // A search, cleared, then another: the placeholder goes, and a row bound again shows no number of its last contact.
        box.setText("30");
        StartSupport.waitFor(() -> calls.getAdapter().getItemCount() == 3);
        assertEquals("+4930123456", ((TextView) LogsSupport.row(contacts, 1).findViewById(R.id.number)).getText().toString());
        box.setText("");
        // An empty query brings the placeholder back.
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        box.setText("an");
        StartSupport.waitFor(() -> calls.getAdapter().getItemCount() == 3);
        // Delayed UI tasks are run so that the result view is laid out and the placeholder hidden
        // before the checks.
        org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        // The results show on the screen, not behind the placeholder.
        assertTrue(search.findViewById(R.id.search_result_view).getHeight() > 0);
        assertEquals(View.GONE, placeholder.getVisibility());
        // Header, three contacts (Anna, Andrew, Brian... of four), "see all"; no number of Anna's holds "an".
        assertEquals(5, contacts.getAdapter().getItemCount());
        // None of this contact's numbers contains "an", so the rebound row shows no number and
        // nothing is left from the earlier query.
        assertEquals("", ((TextView) LogsSupport.row(contacts, 1).findViewById(R.id.number)).getText().toString());
        assertEquals("Dan Roe", ((TextView) LogsSupport.row(calls, 1).findViewById(R.id.tv_name)).getText().toString());

        // Row 4 is the "see all" footer; its click starts another SearchActivity through an
        // intent.
        LogsSupport.row(contacts, 4).findViewById(R.id.tv_footer_name).performClick();
        Intent all = shadowOf(search).getNextStartedActivity();
        SearchActivity seeAll = Robolectric.buildActivity(SearchActivity.class, all).setup().get();
        RecyclerView allContacts = seeAll.findViewById(R.id.contact_list_view);
        // All four matching contacts follow one leading row, with the last one in position 4.
        assertEquals(5, allContacts.getAdapter().getItemCount());
        assertEquals("Diana Ross", ((TextView) LogsSupport.row(allContacts, 4).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void searchCallRowsShowTheirOwnCallAndSeeAllListsEveryCall() throws Exception {
        // Each name contains "na" when case is ignored.
        String[] names = {"Dana", "Hana", "Nadia", "Nathan"};
        for (int i = 0; i < names.length; i++) {
            CallRecord record = DataManager.createCallRecord(names[i], "+3314268530" + i);
            // Times 4000 down to 3997 make Dana the newest and Nathan the oldest; only Dana has a
            // duration, and only Hana is incoming.
            record.setCreateTime(4000 - i);
            record.setDuration(i == 0 ? 30 : 0);
            record.setType(i == 1 ? CallRecord.TYPE_IN_COMING : CallRecord.TYPE_OUT_GOING);
            DataManager.saveCallRecord(record);
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) ((SearchInputLayout) search.findViewById(R.id.search_input_layout)).getChildAt(0);
        RecyclerView calls = search.findViewById(R.id.call_list_view);

        // Four calls hold "na": three show, and "see all" lists the four.
        box.setText("na");
        // Five items are the three calls shown plus the leading and footer rows.
        StartSupport.waitFor(() -> calls.getAdapter().getItemCount() == 5);
        LogsSupport.row(calls, 4).findViewById(R.id.tv_footer_name).performClick();
        SearchActivity seeAll = Robolectric.buildActivity(SearchActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView allCalls = seeAll.findViewById(R.id.call_list_view);
        // The "see all" screen lists all four calls after one leading row, with the oldest last.
        assertEquals(5, allCalls.getAdapter().getItemCount());
        assertEquals("Nathan", LogsSupport.text(LogsSupport.row(allCalls, 4), R.id.tv_name));

        // The row that showed Dana's call shows, for Hana's unanswered incoming call, Hana's number.
        box.setText("dana");
        StartSupport.waitFor(() -> "Dana".equals(LogsSupport.text(LogsSupport.row(calls, 1), R.id.tv_name)));
        // An answered call shows its number followed by its duration, 30 s as 00:30.
        assertEquals("+33142685300 Duration 00:30", LogsSupport.text(LogsSupport.row(calls, 1), R.id.tv_number));
        box.setText("hana");
        StartSupport.waitFor(() -> "Hana".equals(LogsSupport.text(LogsSupport.row(calls, 1), R.id.tv_name)));
        // Hana's unanswered incoming call shows only the number, so the duration Dana's binding
        // wrote into this row is replaced.
        assertEquals("+33142685301", LogsSupport.text(LogsSupport.row(calls, 1), R.id.tv_number));
    }
}
