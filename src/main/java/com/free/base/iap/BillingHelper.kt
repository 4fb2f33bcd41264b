/*
 * Wraps the Play Billing client as one process-wide instance that loads in-app product details,
 * reads the user's purchases and consumes them. initialize must run first: it stores the
 * application and product ids, builds the client, connects and registers for process lifecycle
 * events. A successful connection queries product details and purchases. Purchases from queries,
 * from resume, and from purchase flows started by launchBillingFlow all go through
 * processPurchases into purchases and purchaseListEvent. consumeAndGrantPurchase consumes a
 * completed purchase, posts it on purchaseEvent and clears the purchase state; results reach
 * observers through postValue.
 */
package com.free.base.iap

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.free.base.R
import toast.ToastUtils
import event.EventLiveData

import log.Logger

class BillingHelper private constructor() : DefaultLifecycleObserver {
    private val TAG = "BillingHelper"

    /**
     * Null until initialize and again after onDestroy ends a ready connection; calls on it are
     * guarded against null.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set only by initialize; toasts or queryProductDetails before that throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var app: Application
    private lateinit var productIdList: List<String>

    companion object {
        @Volatile
        private var instance: BillingHelper? = null
        // Created lazily on first access; construction does no work, so initialize is a separate
        // call that must come first.
        val INSTANCE: BillingHelper
            get() =
                instance ?: BillingHelper().apply { instance = this }

        @JvmStatic
        fun getInstance(): BillingHelper = INSTANCE
    }

    /**
     * Written only by onProductDetailsResponse on an OK result and exposed read-only as
     * productDetails.
     */
    private val productDetailsLiveData = MutableLiveData<List<ProductDetails>>()
    val productDetails: LiveData<List<ProductDetails>> = productDetailsLiveData
    /**
     * Receives the same lists as purchases, both posted together in processPurchases, and null
     * from clearPurchaseState.
     */
    val purchaseListEvent = EventLiveData<List<Purchase>>()
    /**
     * Posted with each purchase whose consume succeeded.
     */
    val purchaseEvent = EventLiveData<Purchase>()
    private val purchasesMutable = MutableLiveData<List<Purchase>>()
    val purchases: LiveData<List<Purchase>> = purchasesMutable

    fun clearPurchaseState() {
        // Both holders are reset to null after a successful consume, so observers no longer see
        // the consumed purchase list.
        purchasesMutable.postValue(null)
        purchaseListEvent.postValue(null)
    }

    fun consumeAndGrantPurchase(purchase: Purchase) {
        // Pending or unspecified purchases are skipped; only PURCHASED ones are consumed.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        Logger.info("consumeAndGrantPurchase originalJson ${purchase.originalJson}")
        val consumeParams: ConsumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(
                    purchase.purchaseToken,
                ).build()

        // Consuming by token lets the same in-app product be bought again; both outcomes show a
        // toast of the first product id and the quantity.
        billingClient?.consumeAsync(
            consumeParams,
        ) { billingResult, purchaseToken ->
            if (billingResult.responseCode == BillingResponseCode.OK) {
                ToastUtils.showSuccess(app, "${purchase.products[0]} ${purchase.quantity}")
                // Posted before the clear, so observers receive the granted purchase first and
                // then the null purchase state.
                purchaseEvent.postValue(purchase)
                clearPurchaseState()
            } else {
                ToastUtils.show(app, R.string.iap_consume_purchase_failed)
                ToastUtils.showError(app, "${purchase.products[0]} ${purchase.quantity}")
                Logger.error(billingResult.debugMessage)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        billingClient?.apply {
            // The connection is ended and the client dropped only when ready; a client that is
            // still connecting is left as is.
            if (isReady) {
                endConnection() // Ngắt kết nối với BillingClient
                billingClient = null
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
    }

    override fun onResume(owner: LifecycleOwner) {
        // Re-reads purchases each time the process returns to the foreground, picking up purchases
        // completed meanwhile.
        queryPurchases()
    }

    fun initialize(
        application: Application,
        prodIdList: List<String>,
    ) {
        this.app = application
        this.productIdList = prodIdList
        // An existing client is kept, so repeat calls reuse it and only reconnect.
        if (billingClient == null) {
            billingClient =
                BillingClient.newBuilder(application)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build()
        }
        startConnection()
        // Adding the same observer again has no effect in LifecycleRegistry.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Property initializers run during construction, so this listener already exists when
     * initialize passes it to the builder.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
            onPurchasesUpdated(billingResult, purchases)
        }

    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails): Int {
        val client = billingClient
        // ERROR tells the caller that no purchase screen opened.
        if (client == null || !client.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is null or not ready")
            return BillingResponseCode.ERROR
        }

        val productDetailsParamsList = listOf(
            ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build(),
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Khởi chạy luồng mua hàng
        val billingResult = client.launchBillingFlow(activity, billingFlowParams)
        Log.d(
            TAG,
            "launchBillingFlow: BillingResponse $billingResult.responseCode $billingResult.debugMessage",
        )
        // This code only says whether the purchase screen launched; the purchase itself arrives
        // later through onPurchasesUpdated.
        return billingResult.responseCode
    }

    private fun onPurchasesUpdated(
        billingResult: BillingResult?,
        purchases: MutableList<Purchase>?,
    ) {
        if (billingResult == null) {
            Logger.warning(TAG, "onPurchasesUpdated: null BillingResult")
            return
        }
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger.debug(
            TAG,
            "onPurchasesUpdated: $responseCode $debugMessage",
        )
        when (responseCode) {
            BillingResponseCode.OK -> {
                // A null list is only logged and still forwarded, so observers then receive null.
                purchases ?: Logger.debug(
                    TAG,
                    "onPurchasesUpdated: null purchase list",
                )
                processPurchases(purchases)
            }

            BillingResponseCode.USER_CANCELED -> {
                Logger.info(TAG, "onPurchasesUpdated: User canceled the purchase")
            }

            // These codes are ignored here; nothing is posted.
            BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE, -> {}
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger.info(
                    TAG,
                    "onPurchasesUpdated: The user already owns this item",
                )
                // Re-querying brings back the owned but unconsumed purchase, so it can go through
                // consumeAndGrantPurchase.
                queryPurchases()
            }

            BillingResponseCode.DEVELOPER_ERROR -> {
                Logger.error(
                    TAG,
                    "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.",
                )
            }
        }
    }

    private fun processPurchases(purchases: List<Purchase>?) {
        if (purchases != null) {
            Log.d(TAG, "processPurchases: ${purchases.size} purchase(s)")
        } else {
            Log.d(TAG, "processPurchases: with no purchases")
        }
        // Both are posted with the same list, including null or empty lists.
        purchaseListEvent.postValue(purchases)
        purchasesMutable.postValue(purchases)
    }

    private fun startConnection() {
        billingClient?.startConnection(
            object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode
                    val debugMessage = billingResult.debugMessage
                    Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
                    when (responseCode) {
                        BillingResponseCode.OK -> {
                            // Runs on every successful setup, including after a reconnect, so
                            // product details and purchases are refreshed each time.
                            onBillingSetupComplete()
                            // Khôi phục giao dịch mua đã thực hiện.
                            queryPurchases()
                        }

                        // Only this failure is shown to the user; the other codes are just logged.
                        BillingResponseCode.BILLING_UNAVAILABLE ->
                            ToastUtils.show(app, R.string.iap_service_unavailable)

                        BillingResponseCode.USER_CANCELED, BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR, BillingResponseCode.ITEM_ALREADY_OWNED, BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.FEATURE_NOT_SUPPORTED, -> {
                            Logger.error(
                                "billingClient setup error : ${billingResult.debugMessage}",
                            )
                            // Xử lý lỗi.
                        }
                        else -> {
                            Logger.error(
                                "billingClient setup error : ${billingResult.debugMessage}",
                            )
                        }
                    }
                }

                /**
                 * [onBillingSetupFinished] trả về [BillingResponseCode.OK]
                 */
                private fun onBillingSetupComplete() {
                    queryProductDetails()
                }

                override fun onBillingServiceDisconnected() {
                    Log.d(TAG, "onBillingServiceDisconnected")
                    // Thử kết nối lại, gọi phương thức startConnection()
                    startConnection()
                }
            },
        )
    }

    private fun queryProductDetails() {
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        // Every configured id is queried as an in-app product.
        for (id in productIdList) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
            )
        }
        val queryProductDetailsParams = QueryProductDetailsParams
            .newBuilder()
            .setProductList(productList)
            .build()

        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, prodDetailsList ->
            onProductDetailsResponse(billingResult, prodDetailsList)
        }
    }

    private fun onProductDetailsResponse(
        billingResult: BillingResult,
        prodDetailsList: MutableList<ProductDetails>,
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        // Only OK replaces productDetails; every other code is logged and the previous list stays
        // published.
        when (responseCode) {
            BillingResponseCode.OK -> {
                Logger.info(
                    TAG,
                    "onProductDetailsResponse: $responseCode $debugMessage",
                )
                productDetailsLiveData.postValue(prodDetailsList)
                Logger.info(TAG, "onProductDetailsResponse: count ${prodDetailsList.size}")
            }

            BillingResponseCode.USER_CANCELED -> {
                Logger.info(
                    TAG,
                    "onProductDetailsResponse: $responseCode $debugMessage",
                )
            }

            BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ITEM_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR, -> Logger.error(
                TAG,
                "onProductDetailsResponse: $responseCode $debugMessage",
            )

            BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.ITEM_ALREADY_OWNED, -> Logger.warning(
                TAG,
                "onProductDetailsResponse: $responseCode $debugMessage",
            )
            else -> Logger.warning(
                TAG,
                "onProductDetailsResponse: $responseCode $debugMessage",
            )
        }
    }

    /**
     * Reads owned in-app purchases; when the client is absent or not connected it only logs, and
     * no result is posted.
     */
    fun queryPurchases() {
        val client = billingClient
        if (client == null || !client.isReady()) {
            Log.e(TAG, "queryPurchases: BillingClient null or is not ready")
        } else {
            client.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build(),
            ) { billingResult, purchases ->
                onQueryPurchasesResponse(
                    billingResult,
                    purchases,
                )
            }
        }
    }

    private fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: List<Purchase>,
    ) {
        // The response code is not checked, so whatever list comes back goes straight to
        // processPurchases.
        processPurchases(purchases)
    }

}
