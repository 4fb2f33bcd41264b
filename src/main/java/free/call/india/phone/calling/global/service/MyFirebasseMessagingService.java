/*
 * Handles Firebase Cloud Messaging callbacks. Every incoming message is logged as JSON and
 * answered with a CreditsChangedEvent on EventBus, whatever its payload. Each new token is stored,
 * and if both the phone-state and storage permissions are granted it also triggers a country
 * refresh.
 */
package free.call.india.phone.calling.global.service;

import android.Manifest;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.free.base.helper.util.PermissionHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import event.CreditsChangedEvent;

import org.greenrobot.eventbus.EventBus;

import log.Logger;

import country.CountryProvider;

import app.data.AppRepository;

public class MyFirebasseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.e("onMessageReceived = " + JSON.toJSONString(remoteMessage));

        CreditsChangedEvent event = new CreditsChangedEvent();
        EventBus.getDefault().post(event);
    }

    @Override
    public void onNewToken(@NonNull String tokenStr) {
        super.onNewToken(tokenStr);

        Logger.debug("Refreshed token");

        handleNewToken(tokenStr);
    }

    private void handleNewToken(String tokenStr) {
        AppRepository.setFcmToken(tokenStr);

        // Condition: phone state, storage
        if (PermissionHelper.isGranted(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            CountryProvider.getInstance().refresh();
        }

    }
}
