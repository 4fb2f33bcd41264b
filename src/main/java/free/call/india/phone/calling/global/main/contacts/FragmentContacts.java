/*
 * Shows the phone's contacts as a sectioned list: starred contacts under a "★" header first, then
 * contacts grouped under A–Z headers by the first letter of their pinyin name, then a "#" group
 * for any other names. Contact data comes from the ContactManager singleton. The fragment
 * registers for its updates in onCreateView and unregisters in onDestroyView, and every update
 * rebuilds the shared sections list and refreshes the adapter. A tap calls a number through the
 * host activity's Callback, and a long press opens ContactDetailActivity whose result may trigger
 * a rebuild or a tab switch. The fragment also hosts a banner ad that stops auto-refresh after
 * repeated load failures.
 */
package free.call.india.phone.calling.global.main.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.PermissionHelper;
import com.free.base.view.SideBar;

import callback.Callback;
import listener.OnContactsUpdatedListener;
import log.Logger;
import ui.CallFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pjsip.pjsua2.app.R;

public class FragmentContacts extends CallFragment implements OnContactsUpdatedListener {

    @BindView(R.id.tv_index_tips)
    protected TextView tvIndexTips;
    @BindView(R.id.side_bar)
    protected SideBar sideBar;

    @BindView(R.id.contact_list_layout)
    protected FrameLayout contactListLayout;
    @BindView(R.id.no_contact_permission_layout)
    protected FrameLayout noContactPermissionLayout;
    @BindView(R.id.contact_recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.contact_fetch_progress)
    protected ProgressBar contactFetchInProgress;

    @BindView(R.id.tv_no_contact_tips)
    protected TextView tvNoContactTips;
    @BindView(R.id.tv_request_contacts_permission_tips)
    protected TextView tvRequestContactsPermissionTips;

    /**
     * Host activity, set in onAttach and nulled in onDetach; it places calls for tapped contacts
     * and switches main tabs on request.
     */
    private Callback activityListener;
    private ContactsSectionAdapter contactsAdapter;

    private MaxAdView adView;
    /**
     * Counts banner load failures for the life of this fragment instance; nothing shown resets it
     * after a successful load.
     */
    private int adRetryCount = 0;

    /**
     * Handed to the adapter in onCreateView and indexed directly by the click listeners, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<ContactsSection> sections = new ArrayList<>();

    public FragmentContacts() {
        // Required empty public constructor
    }

    /**
     * Rebuilds sections from ContactManager's current contacts; a null or empty list leaves
     * sections empty and shows the no-contact tip instead.
     */
    private void rebuildSections() {
        sections.clear();
        List<PhoneContact> contacts = ContactManager.getInstance().getContacts();
        List<ContactsSection> othetContactSections = new ArrayList<>();
        if (contacts != null && !contacts.isEmpty()) {
            tvNoContactTips.setVisibility(View.GONE);
            for (PhoneContact contactItem : contacts) {
                // Starred contacts are added here with sort letter "*" and again in the letter
                // pass below, so each starred contact appears twice in the list.
                if (contactItem.getStarred() == 1) {
                    ContactsSection contactsSection = new ContactsSection(contactItem);
                    contactsSection.setSortLetters("*");
                    sections.add(contactsSection);
                }
            }
            // The "★" header goes in only when at least one starred contact exists, and is
            // inserted at index 0 ahead of those contacts.
            if (sections.size() > 0) {
                ContactsSection headerItem = new ContactsSection(true, "★");
                headerItem.setSortLetters("*");
                sections.add(0, headerItem);
            }
            for (PhoneContact contactItem : contacts) {
                ContactsSection contactsSection = new ContactsSection(contactItem);
                try {
                    // If toPinyin returns "zhang san", firstLetter is "Z": a "Z" header is added
                    // the first time, then the contact follows it.
                    String pinyinName = pinyin.PinyinHelper.getInstance().toPinyin(contactItem.getFullName());
                    String firstLetter = pinyinName.substring(0, 1).toUpperCase();
                    if (firstLetter.matches("[A-Z]")) {
                        contactsSection.setSortLetters(firstLetter.toUpperCase());
                        if (!ContactsSectionAdapter.containsHeader(sections, firstLetter)) {
                            //还没有该首字母的头部，需要先添加假的头部；
                            ContactsSection headerItem = new ContactsSection(true, firstLetter);
                            headerItem.setSortLetters(firstLetter.toUpperCase());
                            sections.add(headerItem);
                        }
                        sections.add(contactsSection);
                    } else {
                        // Names whose first pinyin character is not A–Z go into a separate list
                        // under a single "#" header, built the same way as the letter headers.
                        contactsSection.setSortLetters("#");
                        if (!ContactsSectionAdapter.containsHeader(othetContactSections, "#")) {
                            ContactsSection headerItem = new ContactsSection(true, "#");
                            headerItem.setSortLetters("#");
                            othetContactSections.add(headerItem);
                        }
                        othetContactSections.add(contactsSection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sorting happens before the "#" group is appended, so that group always ends up last
            // whatever order SectionComparator gives the rest.
            Collections.sort(sections, new SectionComparator());
            sections.addAll(othetContactSections);
        } else {
            tvNoContactTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新联系人列表；
     */
    private void refreshContactList() {
        Logger.e("刷新联系人列表...");
        rebuildSections();
        // The whole list is rebuilt, so the adapter is told everything changed rather than given
        // item-level updates.
        if (contactsAdapter != null) {
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isAdded check skips hint changes that arrive while the fragment has no host;
        // whenever the page becomes visible, the permission prompt is shown exactly when
        // READ_CONTACTS is not granted.
        if (isAdded() && isVisibleToUser) {
            if (!PermissionHelper.isGranted(Manifest.permission.READ_CONTACTS)) {
                noContactPermissionLayout.setVisibility(View.VISIBLE);
            } else {
                noContactPermissionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps both tip views for the spinner before the fetch starts; onContactsUpdated hides the
     * spinner again once new data arrives.
     */
    public void requestContactsRefresh() {
        Logger.e("refresh");
        noContactPermissionLayout.setVisibility(View.GONE);
        tvNoContactTips.setVisibility(View.GONE);
        contactFetchInProgress.setVisibility(View.VISIBLE);
        ContactManager.getInstance().fetchContacts();
    }

    /**
     * Registers the banner's listener before the first load, so the first load result goes through
     * the visibility and retry handling.
     */
    private void initAdView() {
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(final MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(final MaxAd ad) {
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // The check runs before the increment: failures one to four raise the count from 0
                // to 4 and just hide the banner, and the fifth failure, seeing 4 > 3, stops
                // auto-refresh.
                if (adRetryCount > 3) {
                    adView.stopAutoRefresh();
                    return;
                }
                adRetryCount++;
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // Hides the banner so a failed display leaves no empty ad space.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
            }
        });

        // Load the first ad
        adView.loadAd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback; attaching to any other activity fails immediately
        // instead of failing later on the first call or tab switch.
        if (!(context instanceof Callback)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        activityListener = (Callback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ButterKnife.bind(this, view);

        // The adapter and the click listeners read the same sections list, so a position from the
        // adapter is used directly as an index into sections.
        contactsAdapter = new ContactsSectionAdapter(sections);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(contactsAdapter);
        recyclerView.addItemDecoration(new SectionDecoration(contactsAdapter));


        // Fills the permission tip from an HTML string resource, formatted with the app's name.
        tvRequestContactsPermissionTips.setText(Html.fromHtml(getString(R.string.request_read_contacts_permission_html_tips, AppInfoHelper.getAppName())));

        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactsSection section = sections.get(position);
                if (!section.isHeader) {
                    List<String> numbers = section.t.getNumbersOrAddresses();
                    // Dials the last entry in the contact's number list.
                    String number = numbers.get(numbers.size() - 1);
                    activityListener.onCallNumber(number);
                }
            }
        });

        contactsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows return false so the long press is not consumed; contact rows open
                // the detail screen under request code 3001, handled in onActivityResult.
                ContactsSection section = sections.get(position);
                if (!section.isHeader) {
                    Intent intent = new Intent(getContext(), ContactDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_contact", section.t);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3001);
                    return true;
                }
                return false;
            }
        });

        sideBar.setTextView(tvIndexTips);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // findHeaderPosition returns -1 when no header exists for the touched letter, in
                // which case the list does not move.
                int position = contactsAdapter.findHeaderPosition(s);

                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // scrollToPositionWithOffset with offset 0 pins the header at the top edge;
                    // scrollToPosition alone only brings it somewhere into view.
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        // 监听联系人更新；
        ContactManager.getInstance().addContactsListener(this);
        // Runs after the listener is registered and the adapter is attached, so the list shows
        // whatever ContactManager already holds while a fetch may still be pending.
        refreshContactList();
        return view;
    }

    @OnClick({R.id.btn_fetch_contacts})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fetch_contacts:
                // The helper runs the permission check before fetching; its permission result
                // comes back through onRequestPermissionsResult below.
                ContactPermissionHelper.fetchContactsWithPermissionCheck(FragmentContacts.this);
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("FragmentContacts requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
        // Codes 3002 and 4002 share the 3001 handling: RESULT_OK rebuilds the list, and resultCode
        // 5001 with data asks the host to switch tabs.
        switch (requestCode) {
            case 3001:
            case 3002:
            case 4002: {
                if (resultCode == Activity.RESULT_OK) {
                    refreshContactList();
                } else if (resultCode == 5001 && data != null) {
                    if (activityListener != null) {
                        // If the result has no tab index extra, tab index 2 is used.
                        int position = data.getIntExtra("key_switch_main_tab_index", 2);
                        activityListener.onSwitchTab(position);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so ContactManager stops calling back into
        // views that are being torn down.
        ContactManager.getInstance().removeContactsListener(this);
        // The banner goes with the views; onViewCreated makes and loads a new one.
        adView.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here, which is why onActivityResult checks it for null before switching tabs.
        activityListener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ContactPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, but only when permission is already granted, so resuming
        // never prompts for permission.
        if (PermissionHelper.isGranted(Manifest.permission.READ_CONTACTS)) {
            ContactPermissionHelper.fetchContactsWithPermissionCheck(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // adView is looked up here, after onCreateView has inflated the layout; initAdView depends
        // on it being set first.
        adView = view.findViewById(R.id.adView);
        initAdView();
    }

    @Override
    public void onContactsUpdated() {
        Logger.e("onContactsUpdated...");
        // Updates can arrive while the fragment has no host; the guard skips the spinner and list
        // changes then.
        if (isAdded()) {
            contactFetchInProgress.setVisibility(View.GONE);
            refreshContactList();
        }
    }

}
