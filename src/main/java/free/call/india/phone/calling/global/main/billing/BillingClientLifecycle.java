/*
 * Wraps one shared Play Billing client for the app and publishes its results through observable
 * fields. An ON_CREATE lifecycle event builds the client and starts the connection.
 * onBillingSetupFinished then queries the four credit top-up SKUs and the current in-app
 * purchases, and this same object receives every asynchronous callback as its listener. SKU
 * results end up in skuDetails as a map, and purchase results reach purchases and
 * purchasesLiveData through processPurchases. consumeAndGrantPurchase consumes a bought item and
 * hands it to consumedPurchase, and a dropped connection is restarted through reconnect.
 */
package free.call.india.phone.calling.global.main.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import h3.BaseUtil;

import i3.PurchaseRecorder;

import k6.LogUtil;

import o6.SingleLiveEvent;

import org.pjsip.pjsua2.app.R;

/**
 * Play Billing Library helper class implementation that
 * uses BillingLifecycle pattern to create BillingClient instance.
 * It looks for some SKUs defined in the Play console as well as purchases made by a user.
 */
public class BillingClientLifecycle implements LifecycleObserver, BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {

    /**
     * Used as the context for building the client, for toasts and for purchase records; it is set
     * once in the constructor, so it is always the instance passed to the first getInstance call.
     */
    private Application application;

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile BillingClientLifecycle INSTANCE;

    /**
     * Stays null until create runs, so the query, launch and consume methods must only be called
     * after the ON_CREATE event.
     */
    private BillingClient billingClient;

    /**
     * Receives each purchase list from processPurchases, and null from clearPurchases after a
     * successful consume.
     */
    public SingleLiveEvent<List<Purchase>> purchases = new SingleLiveEvent<>();
    /**
     * Receives a purchase only after it was consumed with a zero response code and recorded
     * through PurchaseRecorder.
     */
    public SingleLiveEvent<Purchase> consumedPurchase = new SingleLiveEvent<>();
    /**
     * Gets the same list instance as purchases on each processPurchases call, and the same null in
     * clearPurchases.
     */
    public MutableLiveData<List<Purchase>> purchasesLiveData = new MutableLiveData<>();
    public MutableLiveData<Map<String, SkuDetails>> skuDetails = new MutableLiveData<>();

    /**
     * Private, so instances come only from getInstance.
     */
    private BillingClientLifecycle(Application application) {
        this.application = application;
    }

    /**
     * Passes null to both purchase fields through l; consumeAndGrantPurchase calls it right after
     * handing the consumed purchase to consumedPurchase.
     */
    private void clearPurchases()
    {
        purchasesLiveData.l(null);
        purchases.l(null);
    }

    /**
     * Starts a connection only when b() on the client returns false. It returns false when
     * startConnection was called, with the outcome arriving later in onBillingSetupFinished, and
     * true when nothing was done. Callers in this class ignore the returned value.
     */
    private boolean reconnect()
    {
        LogUtil.i("billingClient, re-connecting to billing service");
        if( !billingClient.b() )
        {
            Log.d("BillingLifecycle", "BillingClient: Start connection...");
            billingClient.startConnection(this);

            return false;
        }
        return true;
    }

    @Override
    public void onBillingServiceDisconnected()
    {
        Log.d("BillingLifecycle", "onBillingServiceDisconnected");
        // Retries at once; when the new connection is set up, onBillingSetupFinished runs again
        // and re-queries SKUs and purchases.
        reconnect();
    }

    /**
     * The unsynchronized first check skips locking once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from creating two instances. The
     * application argument is ignored on every call after the first.
     */
    public static BillingClientLifecycle getInstance(Application application) {
        if (INSTANCE == null) {
            synchronized (BillingClientLifecycle.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BillingClientLifecycle(application);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Create the BillingClient and start the connection
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        Log.d("BillingLifecycle", "ON_CREATE");
        // Create a new BillingClient in onCreate().
        if(billingClient==null) {
            // Built only when no client exists yet, so a repeated ON_CREATE keeps the existing
            // client and only reconnects; this object is registered as the purchase listener.
            billingClient = BillingClient.newBuilder(application)
                    .setListener(this)
                    .b()
                    .a();
        }
        reconnect();
    }

    /**
     * Receives the result of {@link #querySkuDetails()} and publishes the details as a map.
     */
    @Override
    public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
        // Returns before touching skuDetails, so it keeps whatever it held before.
        if (billingResult == null) {
            Log.wtf("BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        switch (responseCode) {
            case 0: // OK
                LogUtil.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                // A success without a list still hands an empty map to skuDetails rather than
                // skipping the update.
                if (skuDetailsList == null) {
                    LogUtil.w("BillingLifecycle", "onSkuDetailsResponse: null SkuDetails list");
                    skuDetails.l(Collections.<String, SkuDetails>emptyMap());
                } else
                {
                    // Built fresh for each response and keyed by d(). If two details share a d()
                    // value, the later one in the list replaces the earlier, so the map can hold
                    // fewer entries than the list.
                    Map<String, SkuDetails> newSkuDetailsListMap = new HashMap<>();
                    for(SkuDetails details: skuDetailsList)
                    {
                        newSkuDetailsListMap.put(details.d(), details);
                    }
                    skuDetails.l(newSkuDetailsListMap);
                    LogUtil.i("BillingLifecycle", "onSkuDetailsResponse: count " + newSkuDetailsListMap.size());
                }
                break;
            // Failure codes are only logged; skuDetails is left unchanged and no retry is made
            // here.
            case -1: // SERVICE_DISCONNECTED
            case 2: // SERVICE_UNAVAILABLE
            case 3: // BILLING_UNAVAILABLE
            case 4: // ITEM_UNAVAILABLE
            case 5: // DEVELOPER_ERROR
            case 6: // ERROR
                LogUtil.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case 1: // USER_CANCELED
                LogUtil.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            // These response codes are not expected.
            default:
                LogUtil.wtf("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {
        if (billingResult == null) {
            LogUtil.wtf("BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        LogUtil.d("BillingLifecycle", "onPurchasesUpdated: $responseCode $debugMessage");
        // Only four codes are handled. Any other code, such as code 2, falls out of the switch
        // after the debug log and leaves the purchase fields untouched.
        switch (responseCode) {
            case 0: // OK
                // Both branches pass the list on as it is, so a null list on success reaches both
                // purchase fields as null.
                if (list == null) {
                    LogUtil.d("BillingLifecycle", "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(list);
                }
                break;

            case 1: // USER_CANCELED
                LogUtil.i("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
                break;

            case 5: // DEVELOPER_ERROR
                LogUtil.e("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            case 7: // ITEM_ALREADY_OWNED
                LogUtil.i("BillingLifecycle", "onPurchasesUpdated: The user already owns this item");
                // Re-reads the owned in-app purchases synchronously and publishes them through
                // processPurchases, so the already-owned item reaches the purchase fields again.
                queryPurchases();//rectify the error by re-query purchases
                break;
        }
    }

    private boolean purchasesChanged(List<Purchase> newPurchases)
    {
        return false;
    }

    /**
     * Common exit for purchase results from both onPurchasesUpdated and queryPurchases; it hands
     * the same list, possibly null, to purchases and then to purchasesLiveData.
     */
    private void processPurchases(List<Purchase> newPurchasesList)
    {
        Log.d("BillingLifecycle", "processPurchases: " + (newPurchasesList != null ? newPurchasesList.size() + " purchase(s)" : "with no purchases"));

        if(purchasesChanged(newPurchasesList))
        {
            Log.d("BillingLifecycle", "processPurchases: Purchase list has not changed");
            return;
        }
        purchases.l(newPurchasesList);
        purchasesLiveData.l(newPurchasesList);
    }

    /**
     * Called when the connection to the billing service is set up; on success queries
     * the SKU details and the existing purchases.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d("BillingLifecycle", "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        switch (responseCode)
        {
            case 0: // OK
                // The billing client is ready. You can query purchases here.
                querySkuDetails();
                queryPurchases();
                break;
            case 3: // BILLING_UNAVAILABLE
                // The user only sees a toast; nothing here tries to connect again.
                BaseUtil.showToast(application, R.string.app_billing_error);
                break;
            default:
                // Other setup codes are only logged; the next connection attempt comes from create
                // or onBillingServiceDisconnected.
                LogUtil.e("billingClient setup error : " + billingResult.a());
                break;
        }
    }

    /**
     * Launching the billing flow.
     *
     * The BillingClient may not be ready yet; this is only logged.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.b())
        {
            Log.e("BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
        }
        // The flow is launched whatever the check above found. The caller gets the response code
        // of this launch, while the purchase itself arrives later in onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.b();
        String debugMessage = billingResult.a();
        Log.d("BillingLifecycle", "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    /**
     * Query Google Play Billing for existing in-app purchases.
     */
    public void queryPurchases() {
        if (!billingClient.b()) {
            Log.e("BillingLifecycle", "queryPurchases: BillingClient is not ready");
        }
        // Reads in-app purchases only, and does so synchronously. A null result and a null list
        // inside a result both reach processPurchases as null.
        Purchase.PurchasesResult result = billingClient.e(BillingClient.SkuType.INAPP);
        if (result == null) {
            Log.i("BillingLifecycle", "queryPurchases: null purchase result");
            processPurchases(null);
        } else {
            if (result.a() == null) {
                Log.i("BillingLifecycle", "queryPurchases: null purchase list");
                processPurchases(null);
            } else {
                processPurchases(result.a());
            }
        }
    }

    /**
     * Query Google Play Billing for the in-app credit top-up items.
     */
    public void querySkuDetails() {
        // Fixed list of the four credit top-up product IDs, all sent as in-app items in one
        // request.
        List<String> skuList = new ArrayList<>();
        skuList.add("credits.topup.3");
        skuList.add("credits.topup.5");
        skuList.add("credits.topup.10");
        skuList.add("credits.topup.30");

        SkuDetailsParams params = SkuDetailsParams.c().setType(BillingClient.SkuType.INAPP).setSkusList(skuList).a();
        // This object is the listener, so the answer comes back in onSkuDetailsResponse.
        billingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * Consumes a purchased in-app item so it can be bought again, and publishes it on success.
     */
    public void consumeAndGrantPurchase(final Purchase purchase) {
        // A purchase whose d() is not PURCHASED, such as a pending one, is left alone: it is
        // neither consumed nor recorded.
        if(purchase.d() != Purchase.PurchaseState.PURCHASED)
        {
            return;
        }
        LogUtil.i("jdoe consumeAndGrantPurchase originalJson " + purchase.c());
        // Build consume params and call async method for result
        ConsumeParams consumeParams = ConsumeParams.b()
                .b(purchase.e())
                .a();

        // The result arrives asynchronously, so this method returns before the purchase is
        // consumed or recorded.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                // Purchase was consumed
                if(billingResult.b() == 0) {
                    // Only a zero code counts as consumed. The purchase is recorded with g(),
                    // handed to consumedPurchase, and then both purchase fields are cleared, in
                    // that order.
                    PurchaseRecorder.recordPurchase(application, purchase.g());
                    consumedPurchase.l(purchase);
                    clearPurchases();
                }
                else
                {
                    // Any other code leaves the item unconsumed. The user sees a toast, the
                    // failure is recorded with g(), and the debug message a() is logged.
                    BaseUtil.showToast(application, R.string.app_billing_error_fail);
                    PurchaseRecorder.recordFailure(application, purchase.g());
                    LogUtil.e(billingResult.a());
                }
            }
        });

    }
}
