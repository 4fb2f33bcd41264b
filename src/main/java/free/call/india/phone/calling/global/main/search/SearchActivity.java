/*
 * Searches contacts and call logs for a typed keyword and shows the matches in two lists, each
 * with a header. In normal mode each list shows at most three matches, keeps every match, and adds
 * a footer that reopens this activity in a detail mode. Detail mode is chosen by the
 * "key_show_type" extra, shows one complete list passed in the intent, and has no footers.
 * Contacts are searched on the calling thread, while call logs are searched by an AsyncTask whose
 * result comes back through showCallLogs. A tab index returned by the contact detail screen is
 * passed back to this activity's caller.
 */
package free.call.india.phone.calling.global.main.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.helper.util.ActivityHelper;
import com.free.base.view.SearchInputLayout;

import app.call.CallLogRepository;
import app.call.PhoneUtils;

import free.call.india.phone.calling.global.main.contacts.ContactDetailActivity;
import free.call.india.phone.calling.global.main.contacts.PhoneContact;
import free.call.india.phone.calling.global.main.contacts.ContactManager;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.app.R;

import ui.BaseCallActivity;

public class SearchActivity extends BaseCallActivity {

    @BindView(R.id.search_input_layout)
    protected SearchInputLayout searchInputLayout;

    @BindView(R.id.search_placeholder_view)
    protected LinearLayout searchPlaceholderView;

    @BindView(R.id.search_result_view)
    protected LinearLayout searchResultView;

    @BindView(R.id.contact_list_view)
    protected RecyclerView contactListView;

    @BindView(R.id.call_list_view)
    protected RecyclerView callListView;

    /**
     * The adapters display these two lists, so they are only ever cleared and refilled, never
     * replaced. In normal mode each holds at most three items.
     */
    private SearchContactAdapter contactAdapter;
    private SearchCallLogAdapter callLogAdapter;
    private ArrayList<PhoneContact> contacts = new ArrayList<>();
    private ArrayList<CallLogInfo> callLogs = new ArrayList<>();
    /** Every result of the last search, which "see all" lists. */
    private ArrayList<PhoneContact> allContacts = new ArrayList<>();
    /**
     * Rebuilt as a fresh copy on each call-log search; openCallLogDetail passes it on whole.
     */
    private ArrayList<CallLogInfo> allCallLogs = new ArrayList<>();

    /**
     * Empty or null means normal search mode. Otherwise it is the detail type read from the
     * intent, and it turns off footers.
     */
    private String showType;
    /**
     * The last keyword searched, or the one passed in the intent. It is sent on to detail mode so
     * highlighting continues there.
     */
    private String keyword;

    /**
     * The layout id is passed to BaseCallActivity, and initViews then binds views against it.
     */
    public SearchActivity() {
        super(R.layout.activity_search_alt);
    }

    /**
     * Existing footers are removed first, so calling this after every search never stacks footers.
     * In detail mode the method stops after the removal and leaves no footer.
     */
    private void addContactFooter() {
        if (contactAdapter == null) {
            return;
        }
        contactAdapter.removeAllFooterView();
        if (!TextUtils.isEmpty(showType)) {
            return;
        }

        View footerView = View.inflate(this, R.layout.item_search_list_footer, null);
        TextView textFooterView = footerView.findViewById(R.id.tv_footer_name);
        textFooterView.setText(R.string.search_contact_list_bottom_msg);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContactDetail();
            }
        });
        contactAdapter.addFooterView(footerView);
    }

    private void addCallLogFooter() {
        if (callLogAdapter == null) {
            return;
        }
        callLogAdapter.removeAllFooterView();
        if (!TextUtils.isEmpty(showType)) {
            return;
        }

        View footerView = View.inflate(this, R.layout.item_search_list_footer, null);
        TextView textFooterView = footerView.findViewById(R.id.tv_footer_name);
        textFooterView.setText(R.string.search_call_list_bottom_msg);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCallLogDetail();
            }
        });
        callLogAdapter.addFooterView(footerView);
    }

    /**
     * The search runs off the main thread in doInBackground, and its result is applied on the main
     * thread in onPostExecute.
     */
    private class CallLogQueryTask extends AsyncTask<String, Void, List<CallLogInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.log("开始查询通话记录列表...");
        }

        @Override
        protected List<CallLogInfo> doInBackground(String... params) {
            // params[0] is the keyword passed to executeOnExecutor in searchCallLogs.
            return CallLogRepository.search(params[0]);
        }

        @Override
        protected void onPostExecute(List<CallLogInfo> list) {
            super.onPostExecute(list);
            showCallLogs(list);
            Logger.log("查询通话记录列表完成...");
        }
    }

    /**
     * An empty or null result only hides the call list. The placeholder and result panel are left
     * alone, so contact matches from the same search stay visible.
     */
    private void showCallLogs(List<CallLogInfo> callLogs) {
        if (callLogs == null || callLogs.isEmpty()) {
            callListView.setVisibility(View.GONE);
            return;
        }
        searchPlaceholderView.setVisibility(View.GONE);
        searchResultView.setVisibility(View.VISIBLE);
        callListView.setVisibility(View.VISIBLE);
        this.callLogs.clear();
        // The full result is copied for "see all", while the visible list gets just the first
        // three. For example, 5 logs keep all 5 in allCallLogs and show indexes 0 to 2.
        allCallLogs = new ArrayList<>(callLogs);
        List<CallLogInfo> tmpList;
        if (callLogs.size() <= 3) {
            tmpList = callLogs.subList(0, callLogs.size());
        } else {
            tmpList = callLogs.subList(0, 3);
        }
        this.callLogs.addAll(tmpList);
        if (callLogAdapter != null) {
            addCallLogFooter();
            callLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The keyword is set before the query starts, so rows redrawn when the result arrives are
     * highlighted against this search.
     */
    private void searchCallLogs(String keyword) {
        if (callLogAdapter != null) {
            callLogAdapter.setKeyword(keyword);
        }
        // The thread pool executor lets this query run alongside other AsyncTasks instead of
        // waiting in the default serial queue.
        new CallLogQueryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, keyword);
    }

    /**
     * An empty keyword goes back to the placeholder without touching either list's contents.
     */
    private void handleSearch(String keyword) {
        this.keyword = keyword;

        if (!TextUtils.isEmpty(keyword)) {
            searchContacts(keyword);
            searchCallLogs(keyword);
        } else {
            searchPlaceholderView.setVisibility(View.VISIBLE);
            searchResultView.setVisibility(View.GONE);
        }
    }


    /**
     * Unlike the call-log search, this lookup runs on the calling thread before the method
     * returns.
     */
    private void searchContacts(String keyword) {
        if (contactAdapter != null) {
            contactAdapter.setKeyword(keyword);
        }
        List<PhoneContact> searchResult = ContactManager.getInstance().search(keyword);
        Logger.log("searchResult = " + searchResult);

        // The footer is removed before the result is checked, so an empty result leaves no footer
        // on the hidden list.
        if (contactAdapter != null) {
            contactAdapter.removeAllFooterView();
        }

        if (searchResult == null || searchResult.isEmpty()) {
            contactListView.setVisibility(View.GONE);
        } else {
            searchPlaceholderView.setVisibility(View.GONE);
            searchResultView.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.VISIBLE);
            contacts.clear();
            allContacts = new ArrayList<>(searchResult);
            List<PhoneContact> tmpList;
            if (searchResult.size() <= 3) {
                tmpList = searchResult.subList(0, searchResult.size());
            } else {
                tmpList = searchResult.subList(0, 3);
            }
            contacts.addAll(tmpList);
            if (contactAdapter != null) {
                addContactFooter();
                contactAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Relaunches this activity in call detail mode with the keyword and every call log found.
     */
    private void openCallLogDetail() {
        Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
        intent.putExtra("key_show_type", "show_search_call_detail");
        intent.putExtra("key_keyword", keyword);
        intent.putParcelableArrayListExtra("key_data_list", allCallLogs);
        startActivity(intent);
    }

    /**
     * Relaunches this activity in contact detail mode with the keyword and every contact found.
     */
    private void openContactDetail() {
        Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
        intent.putExtra("key_show_type", "show_search_contact_detail");
        intent.putExtra("key_keyword", keyword);
        intent.putParcelableArrayListExtra("key_data_list", allContacts);
        startActivity(intent);
    }

    /**
     * Returns the tab index to whoever started this activity, under result code 5001, and closes
     * this screen.
     */
    protected void switchMainTab(int position) {
        Intent data = new Intent();
        data.putExtra("key_switch_main_tab_index", position);
        setResult(5001, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3001 is the contact detail screen started from a contact row. A 5001 reply is
        // passed on, and tab 2 is used when the reply has no index.
        if (requestCode == 3001) {
            if (resultCode == 5001) {
                if (data != null) {
                    int mainTabIndex = data.getIntExtra("key_switch_main_tab_index", 2);
                    switchMainTab(mainTabIndex);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // Binding must run first, because every @BindView field is null until it does.
        ButterKnife.bind(this);
        searchInputLayout.setSearchInputListener(new SearchInputLayout.SearchInputListener() {
            @Override
            public void onCancel() {
                ActivityHelper.hideSoftInput(SearchActivity.this);
                finish();
            }

            @Override
            public void onSearch(String keyword) {
                handleSearch(keyword);
            }
        });

        // The mode and keyword are read before the adapters are built, so addContactFooter and
        // addCallLogFooter below already see showType.
        if (getIntent() != null) {
            showType = getIntent().getStringExtra("key_show_type");
            keyword = getIntent().getStringExtra("key_keyword");
        }
        if (!TextUtils.isEmpty(keyword)) {
            searchInputLayout.setKeyword(keyword);
        }

        contactAdapter = new SearchContactAdapter(contacts);
        contactListView.setLayoutManager(new LinearLayoutManager(this));
        contactListView.setItemAnimator(new DefaultItemAnimator());
        View headerView = View.inflate(this, R.layout.item_search_list_header, null);

        TextView textHeaderView = headerView.findViewById(R.id.tv_header_name);
        textHeaderView.setText(R.string.contacts);

        contactAdapter.addHeaderView(headerView);
        addContactFooter();
        contactAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SearchActivity.this, ContactDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes the visible contacts list, not allContacts. In normal mode that
                // is one of the first three matches.
                bundle.putSerializable("key_contact", contacts.get(position));
                intent.putExtras(bundle);
                startActivityForResult(intent, 3001);
            }
        });
        contactListView.setAdapter(contactAdapter);

        callLogAdapter = new SearchCallLogAdapter(callLogs);
        callListView.setLayoutManager(new LinearLayoutManager(this));
        callListView.setItemAnimator(new DefaultItemAnimator());
        View headerView1 = View.inflate(this, R.layout.item_search_list_header, null);

        TextView textHeaderView1 = headerView1.findViewById(R.id.tv_header_name);
        textHeaderView1.setText(R.string.calls);

        callLogAdapter.addHeaderView(headerView1);
        addCallLogFooter();
        callLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                CallLogInfo callLogInfo = callLogs.get(position);
                CallLogBean lastCallLog = callLogInfo.getLatestCallLog();
                // Call details are shown for the number of the entry's most recent call.
                PhoneUtils.showCallInfo(SearchActivity.this, null, lastCallLog.getNumber(), null, SearchActivity.this);
            }
        });
        callListView.setAdapter(callLogAdapter);

        // In detail mode the data list is read first only to see whether it exists. Without
        // "key_data_list" the method returns here for either type.
        if (!TextUtils.isEmpty(showType)) {
            ArrayList<CallLogInfo> callLogList = getIntent().getParcelableArrayListExtra("key_data_list");
            if (callLogList == null) {
                return;
            }
            if (TextUtils.equals(showType, "show_search_contact_detail")) {
                // The same extra is read again, this time as contacts. Detail mode then shows the
                // whole list instead of three items.
                ArrayList<PhoneContact> contacts = getIntent().getParcelableArrayListExtra("key_data_list");
                if (contacts != null && !contacts.isEmpty()) {
                    this.contacts.clear();
                    this.contacts.addAll(contacts);
                    if (contactAdapter != null) {
                        contactAdapter.setKeyword(keyword);
                        searchPlaceholderView.setVisibility(View.GONE);
                        searchResultView.setVisibility(View.VISIBLE);
                        callListView.setVisibility(View.GONE);
                        contactListView.setVisibility(View.VISIBLE);
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            } else if (TextUtils.equals(showType, "show_search_call_detail")) {
                // Call detail mode hides the contact list and shows every call log passed in,
                // highlighted with the carried keyword.
                ArrayList<CallLogInfo> callLogs = getIntent().getParcelableArrayListExtra("key_data_list");
                if (callLogs != null && !callLogs.isEmpty()) {
                    this.callLogs.clear();
                    this.callLogs.addAll(callLogs);
                    if (callLogAdapter != null) {
                        callLogAdapter.setKeyword(keyword);
                        searchPlaceholderView.setVisibility(View.GONE);
                        searchResultView.setVisibility(View.VISIBLE);
                        contactListView.setVisibility(View.GONE);
                        callListView.setVisibility(View.VISIBLE);
                        callLogAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }
}
