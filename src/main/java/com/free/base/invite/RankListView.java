/*
 * Shows a ranking list that switches between three states: a progress bar, an error text and a
 * RecyclerView. setupViews inflates the layout and binds the three children before initAdapter
 * runs, because initAdapter needs recyclerView. The adapter is bound to rankList itself, so
 * setupData refills that same list in place and notifies the adapter. Each row is drawn by a
 * RankView that is given its adapter position. A header row is attached whenever the data is
 * non-empty and removed when it is empty.
 */
package com.free.base.invite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.R;
import com.free.base.bean.RankBean;
import com.free.base.bean.response.InviteRankResponse;

import java.util.ArrayList;
import java.util.List;

public class RankListView extends FrameLayout {

    private RecyclerView recyclerView;
    /**
     * Keeps a reference to rankList. The list must therefore be changed in place, not reassigned,
     * or the adapter would go on showing the old list.
     */
    private BaseQuickAdapter<RankBean, BaseViewHolder> adapter;
    private List<RankBean> rankList = new ArrayList<>();
    private TextView loadErrorText;
    private View headerView;
    private ProgressBar progressBar;

    public RankListView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    private void initAdapter() {
        adapter = new BaseQuickAdapter<RankBean, BaseViewHolder>(R.layout.item_rank_layout, rankList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, RankBean rankBean) {
                RankView rankView = baseViewHolder.getView(R.id.rankView);
                // When data is present, the header added in setupData takes adapter position 0.
                // The first data row then arrives with position 1, and RankView.setRank gives it
                // the first badge.
                rankView.setRankBean(rankBean, baseViewHolder.getAdapterPosition());
            }
        };
        // Because a root is passed, View.inflate attaches the header layout to the new FrameLayout
        // and returns that FrameLayout. headerView is therefore this wrapper, created once and
        // reused by every setupData call.
        headerView = View.inflate(getContext(), R.layout.item_rank_header_layout, new FrameLayout(getContext()));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.rank_list_layout, this);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progressBar);
        loadErrorText = findViewById(R.id.tvLoadError);
        initAdapter();
    }

    public RankListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    /**
     * Each of the three state methods shows exactly one of the error text, the list and the
     * progress bar, and hides the other two.
     */
    public void setLoadError() {
        loadErrorText.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
    }

    public RankListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public void setLoadSuccess() {
        recyclerView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        loadErrorText.setVisibility(GONE);
    }

    public void setLoading() {
        progressBar.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        loadErrorText.setVisibility(GONE);
    }

    public void setupData(InviteRankResponse inviteRankResponse) {
        rankList.clear();
        rankList.addAll(inviteRankResponse.getRank());
        adapter.notifyDataSetChanged();
        if (inviteRankResponse.getRank().size() > 0) {
            // A view can have only one parent, and adding one that already has a parent throws.
            // The header is therefore detached first when setupData runs again with non-empty
            // data.
            ViewGroup oldParent = (ViewGroup) headerView.getParent();
            if (oldParent != null) {
                oldParent.removeView(headerView);
            }
            adapter.addHeaderView(headerView);
        } else {
            adapter.removeAllHeaderView();
        }
    }

}
