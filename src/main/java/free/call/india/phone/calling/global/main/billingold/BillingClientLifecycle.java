/*
 * Connects a Play Billing client when its lifecycle owner is created, then asks for the details of
 * four fixed top-up products and publishes results through three LiveData fields. Connection
 * results arrive in onBillingSetupFinished: success starts the product query, and a disconnect
 * starts a new connection attempt. Product details come back asynchronously in
 * onSkuDetailsResponse, which rebuilds the SKU map. Purchase updates come in through
 * onPurchasesUpdated and go through processPurchases, which posts each list to both the one-shot
 * event and the purchases LiveData. The billing client is shared state: querySkuDetails needs
 * onCreate to have built it first.
 */
package free.call.india.phone.calling.global.main.billingold;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import toast.ToastUtils;
import event.EventLiveData;
import log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pjsip.pjsua2.app.R;

/**
 * Lifecycle-aware wrapper around the billing client. It connects to the billing
 * service, loads the top-up SkuDetails and publishes purchase updates through
 * {@link #purchaseLiveEvent}, {@link #purchases} and {@link #skuDetailsMap}.
 */
public class BillingClientLifecycle implements DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    private static final String TAG = "BillingLifecycle";

    private Application application;

    /**
     * Receives every purchase list posted by processPurchases.
     */
    public EventLiveData<List<Purchase>> purchaseLiveEvent;

    /**
     * Latest purchase list posted by processPurchases.
     */
    public MutableLiveData<List<Purchase>> purchases;

    /**
     * SkuDetails for all known SKUs, keyed by SKU.
     */
    public MutableLiveData<Map<String, SkuDetails>> skuDetailsMap;

    /**
     * Built in onCreate and used by every later call, so onCreate must run before querySkuDetails
     * or connectBillingClient.
     */
    private BillingClient billingClient;

    /**
     * Creates the billing client on first use and connects it.
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        Log.d(TAG, "ON_CREATE");
        // The client is built only once, so if onCreate runs again the same client is reused and
        // just reconnected.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(application)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        // The connection is asynchronous; the product query waits for onBillingSetupFinished
        // instead of running here.
        connectBillingClient();
    }

    /**
     * Returns true only when the client is already connected. Otherwise it starts a connection and
     * returns false, and the result arrives later in onBillingSetupFinished with this object as
     * the listener.
     */
    private boolean connectBillingClient() {
        Logger.info("billingClient, re-connecting to billing service");
        if (!billingClient.isReady()) {
            // Connect to Google Play by re-connecting to the BillingClient.
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * Called when billing setup has finished.
     */
    @Override
    public void onBillingSetupFinished(BillingResult results) {

        int resultCode = results.getResponseCode();
        String debugMessage = results.getDebugMessage();

        Log.d(TAG, "onBillingSetupFinished: " + resultCode + " " + debugMessage);

        // Only code 0 continues to load products. Code 3 shows the service-unavailable toast, and
        // any other code is only logged, so the SKU map stays empty until a later setup succeeds.
        switch (resultCode) {
            case 0:
                // The billing client is ready.
                querySkuDetails();
                notifyPurchaseStateChanged();
                break;
            case 3:
                ToastUtils.show(application, R.string.iap_service_unavailable);
                break;
            default:
                Logger.error("billingClient setup error : " + debugMessage);
        }
    }

    /**
     * Called when the BillingClient is disconnected; tries to reconnect.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        // Each disconnect triggers exactly one new startConnection, because connectBillingClient
        // finds the client not ready. The outcome then comes back through onBillingSetupFinished,
        // which queries products again.
        connectBillingClient();
    }

    /**
     * Receives the result of the SkuDetails query.
     * <p>
     * Stores the SkuDetails and posts them in the [skuDetailsMap].
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case 0:
                Logger.info(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // A null list still posts an empty map, so observers get a definite empty value
                // instead of keeping a stale one.
                if (skuDetailsList == null) {
                    Logger.warn(TAG, "onSkuDetailsResponse: null SkuDetails list");
                    skuDetailsMap.postValue(Collections.emptyMap());
                } else {
                    // A new map is built on each response instead of updating the old one. If two
                    // entries share a SKU, the later one wins.
                    Map<String, SkuDetails> newSkuDetailsMap = new HashMap<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        newSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                    skuDetailsMap.postValue(newSkuDetailsMap);
                    Logger.info(TAG, "onSkuDetailsResponse: count " + newSkuDetailsMap.size());
                }
                break;
            // For these codes the error is only logged and nothing is posted, so observers keep
            // whatever map they last received.
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Logger.error(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 1:
                Logger.info(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // Any other response code is unexpected.
            default:
                Logger.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    /**
     * Called whenever the billing library reports a status update for purchases.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Logger.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.debug(TAG, "onPurchasesUpdated: " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case 0:
                // Both branches pass the same value on; a null list reaches processPurchases and
                // is posted as null.
                if (purchases == null) {
                    Logger.debug(TAG, "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case 1:
                Logger.info(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;
            // Code 7, the already-owned case, asks for a purchase-state refresh instead of
            // processing a list.
            case 7:
                Logger.info(TAG, "onPurchasesUpdated: The user already owns this item");
                notifyPurchaseStateChanged();
                break;
            // Response codes not listed here only produce the debug log above and change no state.
            case 5:
                Logger.error(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
        }
    }

    /**
     * Posts the purchase list to the purchase event and the purchases LiveData
     * unless it is reported as unchanged.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null) {
            Log.d(TAG, "processPurchases: " + purchasesList.size() + " purchase(s)");
        } else {
            Log.d(TAG, "processPurchases: with no purchases");
        }

        // isPurchaseListUnchanged always returns false, so this early return is never taken and
        // every list is posted.
        if (isPurchaseListUnchanged(purchasesList)) {
            Log.d(TAG, "processPurchases: Purchase list has not changed");
            return;
        }
        // postValue may be called from any thread. The event goes out before the state value, so
        // observers of both see the same list.
        purchaseLiveEvent.postValue(purchasesList);
        purchases.postValue(purchasesList);
    }

    // Every purchase list is treated as changed.
    private boolean isPurchaseListUnchanged(List<Purchase> purchasesList) {
        return false;
    }

    /**
     * Queries the [SkuDetails] of the top-up products.
     * The result is delivered asynchronously to {@link #onSkuDetailsResponse}.
     */
    public void querySkuDetails() {
        // These four product IDs are the only SKUs requested, so the map posted in
        // onSkuDetailsResponse can hold at most these four keys.
        List<String> skuList = new ArrayList<>();
        skuList.add("credits.topup.3");
        skuList.add("credits.topup.5");
        skuList.add("credits.topup.10");
        skuList.add("credits.topup.30");

        // Type "inapp" asks for one-time products, not subscriptions.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType("inapp")
                .setSkusList(skuList)
                .build();

        // Passing this sends the answer to onSkuDetailsResponse, which posts to skuDetailsMap;
        // nothing is returned here.
        billingClient.querySkuDetailsAsync(params, this);
    }

    public void notifyPurchaseStateChanged() {

    }

}
