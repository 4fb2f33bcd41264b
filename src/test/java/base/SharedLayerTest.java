package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.data.AppRepository;
import app.data.NetworkClient;
import app.helper.DeviceIdHelper;
import app.helper.SimInfo;
import backend.BackendServer;
import start.StartSupport;
import com.free.base.helper.util.PreferenceHelper;
import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.model.AddCreditsRecord;
import free.call.india.phone.calling.global.model.CallRecord;
import io.objectbox.Box;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.HttpCallback;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void preferencesAnswerUnsetDefaultsFromSpUtils() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        assertEquals(-1, prefs.getInt("key_points"));
        assertEquals(-1L, prefs.getLong("key_first_login_date"));
        assertEquals("", prefs.getString("key_sip_number"));
        assertFalse(prefs.getBoolean("is_vip"));
        assertTrue(prefs.getBoolean("key_first_open", true));
        prefs.putInt("key_points", 25);
        assertEquals(25, RuntimeEnvironment.getApplication()
                .getSharedPreferences("spUtils", Context.MODE_PRIVATE).getInt("key_points", 0));
        assertEquals(25, AppRepository.getPoints());
    }

    @Test
    public void requestCarriesUuidAndPublicParamsAndResultsArriveOnMainThread() throws Exception {
        final List<String> events = new ArrayList<>();
        String url = SimInfo.buildUrl(AppRepository.getBaseUrl(), "m=signin");
        enqueue(url, events);
        awaitFinish(events);
        Map<String, String> sent = server.requests.get(server.requests.size() - 1);
        assertEquals("signin", sent.get("m"));
        assertEquals(DeviceIdHelper.getUuid(), sent.get("uuid"));
        assertEquals("UN", sent.get("country"));
        assertEquals("1", sent.get("version"));
        assertTrue(sent.containsKey("referrer"));
        assertEquals("success main body:true", events.get(0));
        assertEquals("finish main", events.get(1));

        events.clear();
        enqueue(SimInfo.buildUrl(AppRepository.getBaseUrl(), "m=no_such_verb"), events);
        awaitFinish(events);
        assertEquals("error 404 main", events.get(0));

        events.clear();
        server.stop();
        enqueue(url, events);
        awaitFinish(events);
        assertEquals("failure main", events.get(0));
        assertEquals("finish main", events.get(1));
    }

    @Test
    public void recordsRoundTripThroughTheDatabase() {
        assertSame(App.getBoxStore(), App.getBoxStore());
        Box<AddCreditsRecord> credits = App.getBoxStore().boxFor(AddCreditsRecord.class);
        AddCreditsRecord earned = credits.get(credits.put(new AddCreditsRecord(30, "hourckn")));
        assertEquals(30, earned.getCredits());
        assertEquals("hourckn", earned.getType());

        CallRecord call = new CallRecord();
        call.setPhoneNumber("+919876543210");
        call.setRates(5);
        call.setDuration(65);
        call.setInternal(true);
        Box<CallRecord> calls = App.getBoxStore().boxFor(CallRecord.class);
        CallRecord read = calls.get(calls.put(call));
        assertEquals("+919876543210", read.getPhoneNumber());
        assertEquals(5, read.getRates());
        assertEquals(65, read.getDuration());
        assertTrue(read.isInternal());
    }

    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
    }

    private static void enqueue(String url, final List<String> events) {
        Request request = new Request.Builder().url(url).build();
        NetworkClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onSuccess(Response response) {
                try {
                    events.add("success " + thread() + " body:" + response.body().string().contains("errcode"));
                } catch (java.io.IOException e) {
                    events.add("unreadable");
                }
            }

            @Override
            public void onErrorResponse(Response response) {
                events.add("error " + response.code() + " " + thread());
            }

            @Override
            public void onFailure(Exception e) {
                events.add("failure " + thread());
            }

            @Override
            public void onFinish() {
                events.add("finish " + thread());
            }
        });
    }

    private static void awaitFinish(List<String> events) throws InterruptedException {
        for (int i = 0; i < 500 && !String.join(",", events).contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
