/*
 * Opens the rates screen from the main menu against a freshly started backend and narrows the list
 * to one country through the country picker's result. It then points the app at an address the
 * test expects to fail and presses reset. The spinner must show and then hide again, while the
 * narrowed list stays as it was.
 */
package logs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import free.call.india.phone.calling.global.main.rates.RatesActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import app.data.AppRepository;
import backend.BackendServer;
import start.StartSupport;
import free.call.india.phone.calling.global.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RatesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, stopped in tearDown.
        server = StartSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void ratesShowTheChosenCountryAndHideTheSpinnerOnError() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_rates);
        // The menu click only records the started intent, so the rates activity is built from that
        // intent here.
        RatesActivity rates = Robolectric.buildActivity(RatesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = rates.findViewById(R.id.recyclerView);
        // More than ten entries means the full rate list has loaded before a country is chosen.
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() > 10);

        rates.findViewById(R.id.choose_country_layout).performClick();
        Intent pick = shadowOf(rates).getNextStartedActivity();
        // Hands back the picker's result as the picker would, carrying country code IN.
        shadowOf(rates).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key_country_code", "IN"));
        // After one country is chosen the list holds two items, and the country's row is at
        // position 1.
        StartSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("India", LogsSupport.text(LogsSupport.row(list, 1), R.id.tv_country_name));
        assertEquals("10 credits/min", LogsSupport.text(LogsSupport.row(list, 1), R.id.tv_rates));
        View spinner = rates.findViewById(R.id.progressBar);
        assertEquals(View.GONE, spinner.getVisibility());

        AppRepository.setBaseUrl("http://127.0.0.1:1/api");
        rates.findViewById(R.id.btn_reset).performClick();
        // The spinner shows at once on the click, before any answer arrives.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        StartSupport.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        // The failed reset leaves the same two items shown.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
