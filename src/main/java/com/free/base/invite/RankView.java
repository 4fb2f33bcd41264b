/*
 * Renders one ranking row with a position, a credit total, an invitee count and a phone or SIP
 * number. The position appears as a badge image for the top three and as plain number text
 * otherwise. setupViews inflates the row layout and binds the five views. Then setRankBean fills
 * the row from a RankBean in the list, or setMyRankBean fills it for the current user from strings
 * and AppRepository values. Both methods format numbers through NumberFormatter and use setRank
 * for the position.
 */
package com.free.base.invite;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.free.base.R;
import com.free.base.bean.RankBean;

import java.math.BigDecimal;

import app.data.AppRepository;
import app.helper.NumberFormatter;

public class RankView extends FrameLayout {

    private ImageView rankBadge;
    private TextView indexNumText;
    private TextView totalCreditsText;
    private TextView sipNumberText;
    private TextView inviteUserCountText;

    /**
     * Positions 1, 2 and 3 replace the number text with the matching ic_rank drawable. Any other
     * value, including 0 or a negative, is shown as its decimal text.
     */
    private void setRank(int index) {
        if (index == 1) {
            rankBadge.setVisibility(VISIBLE);
            indexNumText.setVisibility(GONE);
            rankBadge.setImageResource(R.drawable.ic_rank_1);
        } else if (index == 2) {
            rankBadge.setVisibility(VISIBLE);
            indexNumText.setVisibility(GONE);
            rankBadge.setImageResource(R.drawable.ic_rank_2);
        } else if (index == 3) {
            rankBadge.setVisibility(VISIBLE);
            indexNumText.setVisibility(GONE);
            rankBadge.setImageResource(R.drawable.ic_rank_3);
        } else {
            rankBadge.setVisibility(GONE);
            indexNumText.setVisibility(VISIBLE);
            indexNumText.setText(String.valueOf(index));
        }
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_rank_layout, this);
        rankBadge = findViewById(R.id.ivRankBadge);
        indexNumText = findViewById(R.id.tvIndexNum);
        totalCreditsText = findViewById(R.id.tvTotalCredits);
        inviteUserCountText = findViewById(R.id.tvInviteUserCount);
        sipNumberText = findViewById(R.id.tvSipNumber);
    }

    public void setMyRankBean(String index, String inviteUserCount) {
        // A non-numeric index such as "99+" makes parseInt throw. The raw string is then shown as
        // text with no badge.
        try {
            setRank(Integer.parseInt(index));
        } catch (Exception e) {
            indexNumText.setVisibility(VISIBLE);
            rankBadge.setVisibility(GONE);
            indexNumText.setText(index);
        }
        try {
            // Any failure in this block skips every later step. For example, a non-numeric
            // inviteUserCount makes the BigDecimal constructor throw, and the phone and credit
            // texts keep their previous values.
            inviteUserCountText.setText(NumberFormatter.formatNumber(new BigDecimal(inviteUserCount)));
            String verifiedPhone = AppRepository.getVerifiedPhoneNumber();
            String sipNumber = AppRepository.getSipNumber();
            // A non-empty verified phone number is shown in place of the SIP number.
            if (!TextUtils.isEmpty(verifiedPhone)) {
                sipNumberText.setText(verifiedPhone);
            } else {
                sipNumberText.setText(sipNumber);
            }
            BigDecimal credits = new BigDecimal(AppRepository.getPoints());
            totalCreditsText.setText(NumberFormatter.formatNumber(credits));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRankBean(RankBean rankBean, int position) {
        try {
            // Credits and invitee count share one try block. If BigDecimal cannot parse the points
            // value, the invitee count is also left unset, while the phone and rank below are
            // still set.
            BigDecimal credits = new BigDecimal(rankBean.getPoints());
            totalCreditsText.setText(NumberFormatter.formatNumber(credits));
            inviteUserCountText.setText(NumberFormatter.formatNumber(new BigDecimal(rankBean.getInviteeCount())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sipNumberText.setText(NumberFormatter.formatPhone(rankBean.getPhone()));
        setRank(position);
    }

    public RankView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public RankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public RankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

}
