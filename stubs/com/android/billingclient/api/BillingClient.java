// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing 6.x): Play Billing is not served
// and needs the Play Store. It sells the products of its own price table and answers every purchase unpaid
// (a pending purchase); only tests switch paymentsAccepted on. Callbacks arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    /** Product id to price in micros (US dollars). */
    static final Map<String, Long> PRICES = new LinkedHashMap<>();
    static {
        PRICES.put("credits.topup.3", 2_990_000L);
        PRICES.put("credits.topup.5", 4_990_000L);
        PRICES.put("credits.topup.10", 9_990_000L);
        PRICES.put("credits.topup.30", 29_990_000L);
    }
    /** Purchases not consumed yet, keyed by token: the store's record for this device. */
    static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    /** Off: each purchase stays unpaid. Nothing in the app sets it; a test may. */
    public static volatile boolean paymentsAccepted;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener l) {
        // Ready at once, before the setup callback runs, whereas Play Billing stays not ready
        // until its connection succeeds.
        ready = true;
        post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            if (PRICES.containsKey(p.productId)) list.add(new ProductDetails(p.productId, PRICES.get(p.productId)));
        }
        post(() -> l.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            if (PRICES.containsKey(sku)) list.add(new SkuDetails(sku));
        }
        post(() -> l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list;
        // Every unconsumed purchase is listed, whatever product type the params name.
        synchronized (OWNED) {
            list = new ArrayList<>(OWNED.values());
        }
        post(() -> l.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready || params.products.isEmpty()) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "not ready or no product");
        }
        // No purchase screen appears: only the first product is bought, and the purchase is
        // recorded and reported at once.
        String productId = params.products.get(0).productDetails.getProductId();
        String token = UUID.randomUUID().toString();
        // While paymentsAccepted is off, the purchase is created pending (JSON state 4), so
        // consumeAsync below refuses it.
        Purchase purchase = Purchase.create("GPA." + token.substring(0, 18), context.getPackageName(),
                productId, token, paymentsAccepted);
        synchronized (OWNED) {
            OWNED.put(token, purchase);
        }
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), list));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase purchase;
        synchronized (OWNED) {
            purchase = OWNED.get(params.purchaseToken);
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                OWNED.remove(params.purchaseToken);
            }
        }
        int code = purchase == null ? BillingResponseCode.ITEM_NOT_OWNED
                : purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ? BillingResponseCode.OK
                : BillingResponseCode.ERROR;
        post(() -> l.onConsumeResponse(new BillingResult(code, code == 0 ? "" : "not consumable"), params.purchaseToken));
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while Play Billing's build throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // There is no check for a missing listener, unlike Play Billing, which throws.
            return new BillingClient(context.getApplicationContext(), listener);
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
