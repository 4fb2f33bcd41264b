/*
 * Lists the in-app credit packs, lets the user buy one through the billing helper, and then asks
 * the server to add the matching credits to the account. creditPrices maps four product ids to
 * credit counts, and its keys are handed to BillingHelper, whose product-details LiveData fills
 * and sorts the grid. A tap waits for CountryProvider to be ready and then launches the billing
 * flow. A purchase event goes through processPurchaseAsync into addPoints, which sends the order
 * data to the server. On success the new balance is stored and the pending-refill preferences are
 * cleared; any failure opens TopUpErrorDialog, whose retry repeats the same request.
 */
package free.call.india.phone.calling.global.main.iap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.bean.response.PointsResponse;
import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.PreferenceHelper;
import com.free.base.helper.util.StatusBarUtils;
import com.free.base.iap.BillingHelper;
import com.google.android.material.snackbar.Snackbar;

import free.call.india.phone.calling.global.receiver.CheckInReceiver;
import free.call.india.phone.calling.global.view.CreditsToolBar;
import free.call.india.phone.calling.global.view.RecyclerItemDecoration;

import app.data.AppRepository;
import app.data.NetworkClient;
import app.helper.ResponseParser;
import app.helper.SimInfo;

import net.HttpCallback;
import event.SaveDataEvent;
import analytics.AnalyticsTracker;
import toast.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import launcher.IntentLauncher;
import log.Logger;
import country.CountryProvider;
import ui.BaseActivity;
import listener.ReadyListener;

import dialog.TopUpSuccessDialog;
import model.IapProduct;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.pjsip.pjsua2.app.R;

public class IapActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private IapAdapter adapter;
    private CreditsToolBar toolbar;
    private TopUpSuccessDialog topUpDialog;
    /**
     * Shared with the adapter as its data; onProductsLoaded clears and refills it in place, and
     * notifyDataSetChanged makes the grid show the new contents.
     */
    private List<IapProduct> products = new ArrayList<>();
    private BillingHelper billingHelper;
    /**
     * Maps a product id to the number of credits the server is asked to add; its keys are also the
     * product ids requested from billing.
     */
    private Map<String, Integer> creditPrices = new HashMap<>();

    public IapActivity() {
        super(R.layout.activity_iap);
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, IapActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void onDestroy() {
        // Dismisses a success dialog that is still on screen so its window is not left attached to
        // the finished activity.
        if(topUpDialog!=null&&topUpDialog.isShowing()){topUpDialog.dismiss();}
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        //创建产品信息并放置在Map集合
        creditPrices.put("credits.topup.3", 21000);
        // For example, buying credits.topup.5 makes addPoints send points=35000.
        creditPrices.put("credits.topup.5", 35000);
        creditPrices.put("credits.topup.10", 70000);
        creditPrices.put("credits.topup.30", 210000);
        //ToolBar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle().toString());
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackClick());
        //列表
        recyclerView = findViewById(R.id.recyclerView);
        // Two columns; IapAdapter styles positions 0 and 1, the first row, differently from the
        // rest.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new IapAdapter(products);
        adapter.isFirstOnly(false);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(DisplayUtils.dpToPx(12.0F), 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onProductClick);
        observeBilling();
    }

    /**
     * Events
     */
    private void observeBilling() {
        // The helper is a shared instance; the observers registered below are bound to this
        // activity's lifecycle, so they stop receiving updates once it is destroyed.
        billingHelper = BillingHelper.Companion.getInstance();
        // The creditPrices keys are passed as the product ids; their HashMap order does not matter
        // because onProductsLoaded sorts by credits.
        billingHelper.initialize(getApplication(), new ArrayList<>(creditPrices.keySet()));
        //购买更新事件
        billingHelper.getPurchases().observe(IapActivity.this, IapActivity.this::onPurchasesChanged);
        //购买成功后事件
        billingHelper.getPurchaseEvent().observe(IapActivity.this, IapActivity.this::onPurchaseUpdated);
        //产品更新事件
        billingHelper.getProductDetails().observe(IapActivity.this, IapActivity.this::onProductsLoaded);
    }

    /**
     * Each PENDING entry met before the first PURCHASED one shows the pending snackbar. The first
     * PURCHASED entry is saved as a pending refill and consumed, and then the method returns, so
     * later entries in the same list are not looked at in this call.
     */
    private void onPurchasesChanged(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                ToastUtils.showPurchaseInfo(this, purchase.getOriginalJson());
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Logger.e("IapActivity, purchase detected....");
                    // Only the first product id of the purchase is recorded, and the record is
                    // written before consuming. It stays stored until a successful addPoints reply
                    // clears it.
                    savePendingRefill(purchase.getProducts().get(0), purchase.getOrderId(), purchase.getPurchaseToken());
                    billingHelper.consumeAndGrantPurchase(purchase);
                    return;
                }else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
                    showPendingSnackbar();
                }
            }
        }
    }

    /**
     * Rebuilds the grid from billing results. Details without a one-time offer are skipped, and
     * the rest become IapProduct entries carrying the store's formatted price and the credit count
     * from creditPrices.
     */
    private void onProductsLoaded(List<ProductDetails> productDetailList) {
        if (productDetailList != null) {
            products.clear();
            for(ProductDetails productDetails: productDetailList){
                ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
                if(offerDetails == null){continue;}
                IapProduct product = new IapProduct();
                product.setProductId(productDetails.getProductId());
                product.setPrice(offerDetails.getFormattedPrice());
                product.setProductDetails(productDetails);
                try {
                    Logger.e("productDetails.productId = "+productDetails.getProductId()+
                            " productDetails.description = "+productDetails.getDescription());

                    // The credit count comes from creditPrices by product id; the store
                    // description is only logged.
                    product.setPoints(creditPrices.get(productDetails.getProductId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                products.add(product);
            }
            // Sorts ascending by credits: 21000, 35000, 70000, 210000.
            Collections.sort(products, IapActivity::compareProducts);
            adapter.notifyDataSetChanged();
        }
    }

    private void onPurchaseUpdated(Purchase purchase) {
        if (purchase != null) {
            processPurchaseAsync(purchase);
        }
    }

    /**
     * Processing Event
     */
    private void processPurchaseAsync(Purchase purchase) {
        // Reads the purchase fields on a new worker thread and hands them back to the main thread,
        // where addPoints shows its progress message and sends the request.
        try {
            Thread transactionThread = new Thread() {
                public void run() {
                    super.run();
                    String orderId = purchase.getOrderId();
                    String token = purchase.getPurchaseToken();
                    String data = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    String productId = purchase.getProducts().get(0);
                    // addPoints touches dialogs and views, so it is posted back to the UI thread.
                    runOnUiThread(()
                            -> addPointsOnUiThread(productId, orderId, token, data, signature));
                }

                private void addPointsOnUiThread(String productId,
                                                 String orderId,
                                                 String token,
                                                 String data,
                                                 String signature) {
                    addPoints(productId, orderId, token, data, signature);
                }
            };
            transactionThread.start();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position indexes the same products list the adapter was built with.
     */
    private void onProductClick(BaseQuickAdapter adapter, View view, int position) {
        IapProduct item = products.get(position);
        if (item != null) {
            startPurchase(item);
        }
    }

    private void startPurchase(IapProduct model) {
        // The billing flow starts only after CountryProvider reports ready; if it fails, the
        // server error is shown instead.
        CountryProvider.getInstance().checkReady(new ReadyListener() {
            @Override
            public void onFailed() {
                showServerError();
            }

            @Override
            public void onReady() {
                billingHelper.launchBillingFlow(IapActivity.this, model.getProductDetails());
            }
        });

    }

    /**
     * Network
     */

    private void addPoints(String productId, String orderId, String token,
                           String data, String signature) {
        AnalyticsTracker.startTrace("credit");
        showMessage(R.string.iap_refilling);

        try {
            // If productId is missing from creditPrices, unboxing the null result throws, and the
            // outer catch turns that into the retry dialog.
            int points = creditPrices.get(productId);
            // Locale.ENGLISH keeps %d in ASCII digits, and each purchase string is URL-encoded.
            // For example, credits.topup.10 gives a query starting
            // m=addpoints&mode=uuid&points=70000&type=buy&orderid=…
            String param = String.format(Locale.ENGLISH,
                    "m=addpoints&mode=uuid&points=%d&type=%s&orderid=%s&token=%s&data=%s&signature=%s",
                    points,
                    "buy",
                    URLEncoder.encode(orderId, "UTF-8"),
                    URLEncoder.encode(token, "UTF-8"),
                    URLEncoder.encode(data, "UTF-8"),
                    URLEncoder.encode(signature, "UTF-8"));
            String url = SimInfo.buildUrl(AppRepository.getBaseUrl(), param);

            final Request request = new Request.Builder()
                    .url(url)
                    .tag("http_tag_add_points")
                    .build();
            // The request runs asynchronously through the shared client; onFinish hides the
            // progress message shown by showMessage above.
            NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    IapActivity.this.dismissMessageDialog();
                }

                @Override
                public void onSuccess(Response response) {
                    try {
                        // The body is decoded by ResponseParser before JSON parsing; an exception
                        // while decoding, parsing or running the success steps leads to the retry
                        // dialog.
                        String originalResponse = response.body().string();
                        String content = ResponseParser.decode(originalResponse);
                        Logger.e("response = " + content);
                        PointsResponse addPointsResponse = com.alibaba.fastjson.JSON.parseObject(content, PointsResponse.class);
                        // An errcode of 0 means success: the server's balance replaces the stored
                        // points, the pending-refill keys are cleared, and the success dialog
                        // shows the credits just bought.
                        if (addPointsResponse.getErrcode() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("source", "buy");
                            bundle.putString("vol", String.valueOf(points));
                            AnalyticsTracker.logBundleEvent("Credit_Produce", bundle);

                            IapActivity.this.clearPendingRefill();
                            ToastUtils.showRefillSuccess(IapActivity.this);
                            AppRepository.setPoints(addPointsResponse.getPoints());
                            EventBus.getDefault().post(new SaveDataEvent(points, "buy"));
                            CheckInReceiver.sendNotificationBroadcast(IapActivity.this, false);
                            IapActivity.this.showSuccessDialog(points);
                        } else {
                            ToastUtils.showError(IapActivity.this, addPointsResponse.getErrcode(), addPointsResponse.getErrmsg());
                            // A non-zero errcode passes isError=true, so the dialog shows the
                            // server's errmsg instead of the generic text.
                            IapActivity.this.showTopUpError(productId, orderId, token, data, signature, true, addPointsResponse.getErrmsg());
                        }
                        AnalyticsTracker.endTrace("credit", "success");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnalyticsTracker.endTrace("credit", "-2");
                        ToastUtils.showException(IapActivity.this, e.toString());
                        IapActivity.this.retryRefill(productId, orderId, token, data, signature);
                    }
                }

                @Override
                public void onErrorResponse(Response response) {
                    AnalyticsTracker.endTrace("credit", String.valueOf(response.code()));
                    ToastUtils.showHttpError(IapActivity.this, response.code() + "\n" + response.message() + "\n" + response.body());

                    // Non-success HTTP replies, like transport failures below, open the generic
                    // error dialog, whose retry sends the same request again.
                    IapActivity.this.retryRefill(productId, orderId, token, data, signature);
                }

                @Override
                public void onFailure(Exception e) {
                    AnalyticsTracker.endTrace("credit", "-3");
                    ToastUtils.showException(IapActivity.this, e.getMessage());

                    IapActivity.this.retryRefill(productId, orderId, token, data, signature);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showException(this, e.toString());
            retryRefill(productId, orderId, token, data, signature);
        }
    }

    /**
     * Common
     */

    private static int compareProducts(IapProduct o1, IapProduct o2) {
        // Gives a negative result when o1 has fewer credits. The counts set in creditPrices are at
        // most 210000, far from int overflow in the subtraction.
        return o1.getPoints() - o2.getPoints();
    }

    private void retryRefill(String productId, String orderId, String token,
                             String data, String signature) {
        // isError=false with an empty message makes the dialog show the generic top-up error
        // string.
        showTopUpError(productId, orderId, token, data, signature, false, "");
    }

    /**
     * Persists the order in preferences so it outlives this activity; clearPendingRefill removes
     * the same four keys.
     */
    private void savePendingRefill(String productId, String orderId, String token) {
        PreferenceHelper.getInstance().putBoolean("key_has_waiting_for_refill_transaction", true);
        PreferenceHelper.getInstance().putString("key_waiting_for_refill_product_id", productId);
        PreferenceHelper.getInstance().putString("key_waiting_for_refill_order_id", orderId);
        PreferenceHelper.getInstance().putString("key_waiting_for_refill_token", token);
    }

    private void clearPendingRefill() {
        PreferenceHelper.getInstance().remove("key_has_waiting_for_refill_transaction");
        PreferenceHelper.getInstance().remove("key_waiting_for_refill_product_id");
        PreferenceHelper.getInstance().remove("key_waiting_for_refill_order_id");
        PreferenceHelper.getInstance().remove("key_waiting_for_refill_token");
    }

    private void showPendingSnackbar() {
        // Skipped when the views have not been set up yet, since the snackbar needs a view to
        // attach to.
        if (recyclerView == null) {
            return;
        }
        // The snackbar stays until dismissed; its action button does nothing beyond closing it.
        Snackbar.make(recyclerView,
                R.string.purchase_pending_advice,
                Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.pending_snackBar_okay, v -> {
                    //do nothing
                })
                .setActionTextColor(getResources().getColor(android.R.color.white))
                .show();
    }

    private void showTopUpError(String productId, String orderId, String token,
                                String data, String signature, boolean isError, String message) {
        // Retry calls addPoints with the same purchase data, so a repeated request carries the
        // same orderid and token. Email support logs an event and opens feedback with the app
        // name.
        TopUpErrorDialog dialog = TopUpErrorDialog.newInstance(isError, message);
        dialog.setListener(new TopUpErrorDialog.TopUpErrorListener() {
            @Override
            public void onEmailSupport() {
                AnalyticsTracker.logEvent("Me_Credit_Feedback");
                IntentLauncher.sendFeedback(IapActivity.this,
                        IapActivity.this.getString(R.string.app_name));
            }

            @Override
            public void onRetry() {
                addPoints(productId, orderId, token, data, signature);
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private void showSuccessDialog(int credits) {
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        topUpDialog = new TopUpSuccessDialog(this, credits);
        topUpDialog.show();
    }

    /**
     * Clicks
     */
    private void onBackClick() {
        finish();
    }

}
