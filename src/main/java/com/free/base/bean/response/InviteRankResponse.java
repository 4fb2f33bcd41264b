/*
 * Wraps the ranking list of the reply; the list reads null when the key is absent.
 */
package com.free.base.bean.response;

import com.free.base.bean.RankBean;
import java.util.List;

/**
 * Reply of the invite ranking.
 */
public class InviteRankResponse {
    private List<RankBean> rank;


    public List<RankBean> getRank() {
        return rank;
    }

    public void setRank(List<RankBean> rank) {
        this.rank = rank;
    }
}
