/*
 * A call-history tab. It shows every call log, loaded on a pool thread at each resume, with an
 * empty-state view when there are none. Taps show call info, long presses open an actions dialog,
 * and the detail link opens the detail screen. A dial button plays an animation and then opens
 * DialActivity, the bottom message view can lead to phone-number setup, and a banner ad loads with
 * each new view. The host activity must implement Callback, because detail results can ask it to
 * switch tabs; callLogs is shared with the adapter and changed only in place.
 */
package free.call.india.phone.calling.global.main.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.bean.MsgBean;
import com.free.base.view.MsgAlertView;

import free.call.india.phone.calling.global.main.settings.SetPhoneActivity;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.app.R;

import analytics.AnalyticsTracker;
import anim.GuideBuilder;
import app.call.CallLogRepository;
import app.call.PhoneUtils;
import callback.Callback;
import app.data.AppRepository;
import log.Logger;
import toast.ToastUtils;
import ui.CallFragment;

public class FragmentCallLogs extends CallFragment {

    /**
     * Looked up by id in onCreateView instead of being bound.
     */
    private LinearLayout emptyView;
    private MaxAdView adView;
    /**
     * Counts banner load failures for this fragment instance; it is not reset when the view is
     * recreated.
     */
    private int adFailureCount = 0;

    protected @BindView(R.id.call_log_wrapper) ViewGroup contentWrapper;
    protected @BindView(R.id.call_log_bottom_view) MsgAlertView msgAlertView;
    protected @BindView(R.id.root_view) ConstraintLayout rootView;
    protected @BindView(R.id.rvCallLogs) RecyclerView recyclerView;

    /**
     * The host, set in onAttach and cleared in onDetach, so onActivityResult checks it for null.
     */
    private Callback tabListener;
    private CallLogInfoAdapter callLogAdapter;

    /**
     * The adapter's own list: it is cleared and refilled, never replaced.
     */
    private List<CallLogInfo> callLogs = new ArrayList<>();

    /**
     * Started from the fragment so that its result, under 4001, comes back to this fragment's
     * onActivityResult.
     */
    private void openCallLogDetail(CallLogInfo callLog) {
        Intent intent = new Intent(getContext(), CallLogDetailActivity.class);
        intent.putExtra("key_call_log", callLog);
        startActivityForResult(intent, 4001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK reloads the list. Result 5001 with data asks the host to switch tab, using
        // index 2 when the extra is absent.
        if (requestCode == 4001 || requestCode == 4002) {
            if (resultCode == Activity.RESULT_OK) {
                reloadCallLogs();
            } else if (resultCode == 5001 && data != null && tabListener != null) {
                int index = data.getIntExtra("key_switch_main_tab_index", 2);
                tabListener.onSwitchTab(index);
            }
        }
    }

    /**
     * Loads the logs off the main thread and publishes them to callLogs and the empty view on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class CallLogLoader extends AsyncTask<Void, Void, List<CallLogInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<CallLogInfo> doInBackground(Void... voids) {
            return CallLogRepository.loadCallLogs();
        }

        @Override
        protected void onPostExecute(List<CallLogInfo> callLogs) {
            super.onPostExecute(callLogs);

            // The fragment may have been detached by the time the load ends, so the result is
            // dropped.
            if (!FragmentCallLogs.this.isAdded()) {
                return;
            }

            if (callLogs == null || callLogAdapter == null) {
                return;
            }

            try {
                // It clears, notifies, fills and notifies again, so the adapter never holds a
                // count that differs from its list.
                FragmentCallLogs.this.callLogs.clear();
                callLogAdapter.notifyDataSetChanged();
                FragmentCallLogs.this.callLogs.addAll(callLogs);
                callLogAdapter.notifyDataSetChanged();
                // The empty view follows the loaded result, not the old contents.
                if (FragmentCallLogs.this.callLogs.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without Callback fails at attach time rather than on the first tab switch.
        if (context instanceof Callback) {
            tabListener = (Callback) context;
        } else {
            throw new RuntimeException(context.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    @OnClick({R.id.call_log_bottom_view, R.id.dial_fab})
    public void onClick(View view) {
        // Ids other than the two bound ones fall through with no action.
        switch (view.getId()) {
            case R.id.call_log_bottom_view:
                promptPhoneNumberSetup();
                break;

            case R.id.dial_fab:
                openDialerWithAnimation(view);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Logger.debug("arguments = " + getArguments());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_call_logs, container, false);
        // Binding must come before any use of recyclerView or the other bound views below.
        ButterKnife.bind(this, root);

        emptyView = root.findViewById(R.id.call_log_empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        callLogAdapter = new CallLogInfoAdapter(callLogs);
        callLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Positions index into callLogs, the list the adapter was built with.
                    CallLogInfo callLogInfo = callLogs.get(position);
                    CallLogBean callLogBean = callLogInfo.getLatestCallLog();
                    // Entries with no latest call are skipped, so nothing opens for them.
                    if (callLogBean != null) {
                        PhoneUtils.showCallInfo((AppCompatActivity) getActivity(), null, callLogBean.getFormatE164Number(), callLogBean.getCountryCode(), FragmentCallLogs.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        callLogAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    CallLogOperationDialog.show(getActivity(), callLogs.get(position))
                            .setListener(new CallLogOperationDialog.OperationListener() {
                        @Override
                        public void onDeleted() {
                            ToastUtils.showToast(requireActivity(), "delete success");
                        }

                        @Override
                        public void onSelected(CallLogInfo callLog) {
                            openCallLogDetail(callLog);
                        }

                        @Override
                        public void onCopied() {
                            ToastUtils.showInfo(requireActivity(), R.string.call_log_action_copy_msg);
                        }

                        @Override
                        public void onDismiss() {
                            // The reload on dismiss makes deletions from the dialog show up in the
                            // list.
                            reloadCallLogs();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        callLogAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_deatil) {
                    CallLogInfo callLog = callLogs.get(position);
                    if (callLog != null) {
                        openCallLogDetail(callLog);
                    }
                }
            }
        });

        // Attaches the adapter to the list view.
        callLogAdapter.bindToRecyclerView(recyclerView);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.tabListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads every time the tab resumes, for example after a call or the dialer closes.
        reloadCallLogs();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The banner is set up and loaded again each time a new view is created.
        super.onViewCreated(view, savedInstanceState);
        adView = view.findViewById(R.id.ad_view_banner);
        setupAdView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view loads its own banner in onViewCreated.
        adView.destroy();
    }

    /**
     * A loaded ad makes the banner visible; a failed load or display hides it. Trace:
     * adFailureCount starts at 0, and failures one to four raise it to 4 and hide the banner; the
     * fifth failure sees 4 > 3 and stops auto-refresh instead.
     */
    private void setupAdView() {
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                if (adFailureCount > 3) {
                    adView.stopAutoRefresh();
                } else {
                    adFailureCount++;
                    adView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });
        adView.loadAd();
    }

    /**
     * Acts only when the stored message has type "alert". It then opens SetPhoneActivity from the
     * activity under 9000, so the result goes to the activity, not this fragment, and it records
     * an analytics event. With no activity or no message, nothing happens.
     */
    public void promptPhoneNumberSetup() {
        MsgBean msgBean = AppRepository.getMsgBean();
        Activity activity = getActivity();
        if (activity != null && msgBean != null) {
            if (TextUtils.equals(msgBean.getType(), "alert")) {
                Intent intent = new Intent(activity, SetPhoneActivity.class);
                activity.startActivityForResult(intent, 9000);
                AnalyticsTracker.trackEvent("PhoneNo_Set", "PhoneNo_Setted", "home");
            }
        }
    }

    private void openDialerWithAnimation(View fromView) {
        // Plays a 300 ms animation from the tapped button and starts DialActivity only once it
        // finishes.
        GuideBuilder.create(getActivity(), fromView).setDuration(300L).setColor(R.color.colorBlueGreen).setFabListener(new GuideBuilder.FabAnimatorListener() {
            @Override
            public void onFinished() {
                DialActivity.start(getContext());
            }
        });
    }

    /**
     * Each call starts a new loader on the pool; overlapping loads are possible, and the last one
     * to finish sets the list.
     */
    public void reloadCallLogs() {
        new CallLogLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
