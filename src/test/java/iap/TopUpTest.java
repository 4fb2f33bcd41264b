/*
 * Robolectric tests drive top-up from MainActivity's credits page into IapActivity, buying rows of
 * its product list through BillingClient, whose static paymentsAccepted flag decides whether a
 * purchase comes back paid. setUp starts a backend, opens the credits page, waits for the starting
 * balance of 500, clicks the premium button and builds the IapActivity from the intent it
 * recorded. It then lays the product list out so its rows have view holders. The helpers read the
 * backend balance, row texts, the error dialog fragment, the success dialog body and the order ids
 * of buy requests, and the tests assert on these after each purchase.
 */
package iap;

import static credits.CheckInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppRepository;
import app.helper.DeviceIdHelper;
import backend.AccountVerbs;
import backend.BackendServer;
import backend.CreditsVerbs;
import com.android.billingclient.api.BillingClient;
import country.CountryProvider;
import dialog.SafeProgressDialog;
import dialog.TopUpSuccessDialog;
import free.call.india.phone.calling.global.main.MainActivity;
import free.call.india.phone.calling.global.main.iap.IapActivity;
import free.call.india.phone.calling.global.main.iap.TopUpErrorDialog;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import start.StartSupport;

/** The top-up screen, opened from the credits tab, buying credits through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /**
     * Started in setUp and stopped in tearDown; balance() and orders() read its state, and some
     * tests swap its "addpoints" handler.
     */
    private BackendServer server;
    private MainActivity main;
    private ActivityController<IapActivity> controller;
    private IapActivity iap;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The flag is static and outlives a test, so it is reset to unpaid here; the tests that
        // need a paid purchase set it to true before buying.
        BillingClient.paymentsAccepted = false;
        server = StartSupport.startBackend();
        CountryProvider.getInstance().reset();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("key_route_page", "credits")).setup().get();
        // waitFor polls until the condition holds; 500 is the starting balance every expected
        // total builds on, for example 500 + 70000 = 70500.
        waitFor(() -> AppRepository.getPoints() == 500 && main.findViewById(R.id.lucky_wheel) != null);
        main.findViewById(R.id.btn_get_premium).performClick();
        // Robolectric records the started intent instead of launching the activity, so the test
        // checks its target and builds that activity itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(IapActivity.class.getName(), started.getComponent().getClassName());
        // The controller is kept so that tearDown can take the activity through pause, stop and
        // destroy.
        controller = Robolectric.buildActivity(IapActivity.class, started).setup();
        iap = controller.get();
        list = iap.findViewById(R.id.recyclerView);
        // The four products arrive asynchronously, so the test waits for the adapter to hold them
        // before reading rows.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Measuring and laying out the list creates the row views; without this,
        // findViewHolderForAdapterPosition returns null and text() and buy() fail with a
        // NullPointerException.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @After
    public void tearDown() {
        // The activity is torn down before the backend stops.
        controller.pause().stop().destroy();
        server.stop();
    }

    private int balance() {
        // The balance is taken from the backend account keyed by the device id, not from what the
        // screen shows.
        return server.accounts.get(DeviceIdHelper.getUuid()).points;
    }

    private String text(int row, int id) {
        // Works only for a row that the layout in setUp has bound.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private void buy(int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private TopUpErrorDialog errorDialog() {
        // A dismissed dialog fragment can still be listed by the manager, so only one that is
        // still added counts as showing.
        for (Fragment fragment : iap.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TopUpErrorDialog && fragment.isAdded()) return (TopUpErrorDialog) fragment;
        }
        return null;
    }

    /** The success dialog's body, which tells the new balance. */
    private String successBalance() {
        // Only the most recent dialog is checked, so this returns null once another dialog has
        // been shown after the success dialog or the success dialog is closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof TopUpSuccessDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.tv_dialog_body)).getText().toString() : null;
    }

    /** The order id of each m=addpoints&type=buy request the backend received. */
    private List<String> orders() {
        // Only buy requests are kept; a retried purchase appears twice with the same order id.
        return server.requests.stream().filter(q -> "buy".equals(q.get("type"))).map(q -> q.get("orderid"))
                .collect(Collectors.toList());
    }

    @Test
    public void listsTheProductsByPointsAndAnUnpaidPurchaseChangesNothing() throws Exception {
        // Each pair is a row's price and its points, in list order.
        String[][] rows = {{"$2.99", "21,000"}, {"$4.99", "35,000"}, {"$9.99", "70,000"}, {"$29.99", "210,000"}};
        for (int i = 0; i < 4; i++) {
            assertEquals(rows[i][0], text(i, R.id.primary_price));
            assertEquals(rows[i][1], text(i, R.id.price));
            // The bonus label shows the same points, prefixed with "+".
            assertEquals("+" + rows[i][1], text(i, R.id.tv_bonus));
        }
        buy(1);
        TextView[] advice = new TextView[1];
        // A one-element array lets the lambda store the view it found, since a lambda cannot
        // assign a local variable.
        waitFor(() -> (advice[0] = iap.findViewById(com.google.android.material.R.id.snackbar_text)) != null);
        assertEquals(iap.getString(R.string.purchase_pending_advice), advice[0].getText().toString());
        // The purchase data is no toast for the user (only a debuggable build shows it).
        assertNull(ShadowToast.getTextOfLatestToast());
        // An unpaid purchase sends no buy request and leaves the backend balance, the local
        // balance and the dialogs unchanged.
        assertEquals(0, orders().size());
        assertEquals(500, balance());
        assertEquals(500, AppRepository.getPoints());
        assertNull(successBalance());
    }

    @Test
    public void aPaidPurchaseAddsTheProductsPointsOnTheBackendAndOnScreen() throws Exception {
        BillingClient.paymentsAccepted = true;
        buy(2);
        waitFor(() -> successBalance() != null);
        // Row 2 is the 70,000-point product: 500 + 70000 = 70500.
        assertEquals(70500, balance());
        assertEquals(iap.getString(R.string.top_up_success_balance, 70500), successBalance());
        // The title and the body stand out from the dialog's white panel.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.tv_dialog_title, R.id.tv_dialog_body}) {
            TextView text = dialog.findViewById(id);
            // The cast expects the text's parent to have a ColorDrawable background; luminance
            // runs from 0 to 1, so a gap above 0.5 keeps the text readable on the panel.
            int panel = ((ColorDrawable) ((View) text.getParent()).getBackground()).getColor();
            assertTrue(Math.abs(Color.luminance(panel) - Color.luminance(text.getCurrentTextColor())) > 0.5f);
        }
        // MainActivity stays alive under the top-up screen, and its credits total must refresh to
        // the new balance.
        TextView total = main.findViewById(R.id.lucky_wheel).findViewById(R.id.tv_num_total_credits);
        waitFor(() -> "70500".equals(total.getText().toString()));
        assertEquals(1, orders().size());
    }

    /** The backend credits the order but its answer is lost: retry sends the same order, credited once. */
    @Test
    public void aBackendErrorShowsTheErrorDialogWhoseRetryCreditsTheOrderOnce() throws Exception {
        BillingClient.paymentsAccepted = true;
        // The handler credits the order and then answers with an error, so the backend already
        // holds 21500 when the error dialog appears.
        server.register("addpoints", (q, s) -> {
            AccountVerbs.buy(q, s);
            return BackendServer.error(500, "busy");
        });
        buy(0);
        waitFor(() -> errorDialog() != null);
        assertEquals(21500, balance());
        assertNull(successBalance());
        // The normal handler is restored before retrying so that the retry gets a successful
        // answer.
        server.register("addpoints", CreditsVerbs::addPoints);
        ((AlertDialog) errorDialog().getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> successBalance() != null);
        // The retry repeats the first order id, and the balance staying at 21500 shows the order
        // was not credited a second time.
        assertEquals(2, orders().size());
        assertEquals(orders().get(0), orders().get(1));
        assertEquals(21500, balance());
        assertEquals(iap.getString(R.string.top_up_success_balance, 21500), successBalance());
    }

    /** Two purchases credited at once: no refill message stays up once both are answered. */
    @Test
    public void twoPurchasesAtOnceLeaveNoRefillMessageUp() throws Exception {
        BillingClient.paymentsAccepted = true;
        // The latch holds every addpoints answer until both requests have reached the backend, so
        // the two credits are in flight together.
        CountDownLatch answer = new CountDownLatch(1);
        server.register("addpoints", (q, s) -> {
            answer.await();
            return CreditsVerbs.addPoints(q, s);
        });
        buy(0);
        waitFor(() -> orders().size() == 1);
        // A second purchase comes while the first is being credited.
        buy(1);
        waitFor(() -> orders().size() == 2);
        answer.countDown();
        // Both purchases must end in their own success dialog.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TopUpSuccessDialog).count() == 2);
        // 500 + 21000 (row 0) + 35000 (row 1) = 56500.
        assertEquals(56500, balance());
        // No progress dialog from either purchase may still be showing once both are answered.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SafeProgressDialog && d.isShowing()));
    }
}
