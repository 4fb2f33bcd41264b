package net;

import com.free.base.bean.response.InviteRankResponse;

/**
 * Result of the invite ranking request; codes as in RatesCallback.
 */
public interface InviteRankCallback {
    void onStart();

    void onSuccess(InviteRankResponse response);

    void onError(String code, String msg);
}
