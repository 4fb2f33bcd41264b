/*
 * Takes the "referrer" extra from an incoming broadcast, logs it with the intent action, and
 * stores it both as the referrer code and as the ad refer parameter. A missing or empty referrer
 * leaves the stored values unchanged. Exceptions are printed, not rethrown.
 */
package free.call.india.phone.calling.global.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import log.Logger;

import app.data.AppRepository;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                String referrer = intent.getStringExtra("referrer");

                Logger.e("action = " + action + " referrer = " + referrer);

                if (TextUtils.isEmpty(referrer)) {
                    return;
                }

                AppRepository.saveReferrerCode(referrer);
                AppRepository.setAdParamRefer(referrer);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
