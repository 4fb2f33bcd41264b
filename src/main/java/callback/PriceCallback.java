package callback;

import com.free.base.bean.PriceBean;

/**
 * Result of a price query for a dialled number.
 */
public interface PriceCallback {
    void onStart();

    void onSuccess(PriceBean price);

    void onError(String error);
}
