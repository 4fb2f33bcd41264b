package app.callback;

import com.free.base.bean.response.GetSipPhoneResponse;

/**
 * Result of leasing a SIP phone from the backend (m=getsipphone).
 */
public interface SipPhoneCallback {

    void onSuccess(GetSipPhoneResponse result);

    void onError();
}
