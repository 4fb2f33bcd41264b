package net;

import com.free.base.bean.response.RatesResponse;

/**
 * Result of the rates request; code "-2" means the reply could not be read, "-3" that the request
 * never completed, otherwise the HTTP status.
 */
public interface RatesCallback {
    void onStart();

    void onSuccess(RatesResponse response);

    void onError(String code, String msg);
}
