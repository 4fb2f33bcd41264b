/*
 * Shows the stored invite code, offers it through the system share chooser and asks the backend
 * for the invite ranking using the user's SIP number. A reply fills the list view, and the user's
 * own place is found by matching phone numbers in the ranking. Replies that arrive after the
 * activity is destroyed are dropped.
 */
package com.free.base.invite;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.free.base.R;
import com.free.base.bean.RankBean;
import com.free.base.bean.response.InviteRankResponse;

import java.util.List;

import app.data.AppRepository;
import net.InviteRankCallback;
import ui.BaseActivity;

/**
 * The invite page: the user's invite code with a share button, the user's own place and the
 * ranking of inviters from the backend.
 */
public class InviteCenterActivity extends BaseActivity {
    private RankListView rankListView;
    private RankView myRankView;

    public InviteCenterActivity() {
        super(R.layout.activity_invite_center);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.button_back).setOnClickListener(v -> finish());
        String inviteCode = AppRepository.getInviteCode();
        ((TextView) findViewById(R.id.tv_invite_code)).setText(inviteCode);
        // The lambda captures the code read above, so the share button sends that value for as
        // long as this page lives.
        findViewById(R.id.btn_share).setOnClickListener(v -> shareInviteCode(inviteCode));
        rankListView = findViewById(R.id.rank_list_view);
        myRankView = findViewById(R.id.my_rank_view);
        loadRank();
    }

    private void shareInviteCode(String inviteCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_share_text, inviteCode));
        startActivity(Intent.createChooser(intent, getString(R.string.invite_share)));
    }

    private void loadRank() {
        AppRepository.requestInviteRank(AppRepository.getSipNumber(), new InviteRankCallback() {
            @Override
            public void onStart() {
                rankListView.setLoading();
            }

            @Override
            public void onSuccess(InviteRankResponse response) {
                // The callbacks touch views, so the destroyed flag stops updates once the activity
                // is gone.
                if (destroyed) return;
                // A reply with no rank list counts as a load error, the same as a failed request.
                if (response == null || response.getRank() == null) {
                    rankListView.setLoadError();
                    return;
                }
                rankListView.setupData(response);
                rankListView.setLoadSuccess();
                showMyRank(response.getRank());
            }

            @Override
            public void onError(String code, String message) {
                if (!destroyed) rankListView.setLoadError();
            }
        });
    }

    /**
     * The user's row: the place of the entry holding the user's number in the ranking, or "-".
     */
    private void showMyRank(List<RankBean> rank) {
        String me = AppRepository.getVerifiedPhoneNumber();
        // When no verified phone number is stored, the SIP number is used instead, and the loop
        // compares each entry's phone field with that value.
        if (TextUtils.isEmpty(me)) me = AppRepository.getSipNumber();
        for (int i = 0; i < rank.size(); i++) {
            if (TextUtils.equals(rank.get(i).getPhone(), me)) {
                // Places are one-based: a match at index 0 is shown as place 1, together with that
                // entry's invitee count.
                myRankView.setMyRankBean(String.valueOf(i + 1), String.valueOf(rank.get(i).getInviteeCount()));
                return;
            }
        }
        // When the user is not in the ranking, the row shows place "-" and a count of 0.
        myRankView.setMyRankBean("-", "0");
    }
}
