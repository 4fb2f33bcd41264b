/*
 * Installs a process-wide uncaught-exception handler that saves crash data and then passes the
 * crash to the handler installed before it. enable uploads saved reports when FacebookSdk.j() is
 * true, then installs the handler, at most once per process. The upload reads saved report files
 * through CrashReportHelper and keeps those whose d() is true. It orders them with b, sends the
 * first five or fewer in one request, and calls a() on each sent report after a successful
 * response.
 */
package app.crash;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.h_2;
import com.facebook.internal.instrument.InstrumentData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;

import crashreport.CrashReportHelper;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashReporter.class.getCanonicalName();
    @Nullable
    private final Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set false in the constructor; killProcess runs only when this is true, after the earlier
     * handler returns.
     */
    private boolean killOnCrash;
    @Nullable
    private static CrashReporter instance;

    private CrashReporter(@Nullable Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
        this.killOnCrash = false;
    }

    public static synchronized void enable() {
        if (FacebookSdk.j()) {
            CrashReporter.sendCrashReports();
        }

        // Uploading happens before this check, so each call to enable may send reports, while only
        // the first call installs the handler.
        if (instance != null) {
            Log.w(TAG, "Already enabled!");
            return;
        }

        // The handler found here is kept so crashes still reach it after this one runs.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        instance = new CrashReporter(previousHandler);
        Thread.setDefaultUncaughtExceptionHandler(instance);
    }

    private static void killProcess() {
        try {
            // Killing its own pid normally ends the process; System.exit(10) runs only if that
            // call returns, and anything thrown is ignored.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        } catch (Throwable e) {
        }
    }

    private static void sendCrashReports() {
        File[] reports = CrashReportHelper.getCrashReportFiles();
        final ArrayList<InstrumentData> validReports = new ArrayList<>();

        for (File report : reports) {
            InstrumentData data = new InstrumentData(report);
            if (data.d()) {
                validReports.add(data);
            }
        }

        Collections.sort(validReports, new Comparator<InstrumentData>() {
            @Override
            public int compare(InstrumentData o1, InstrumentData o2) {
                return o1.b(o2);
            }
        });

        JSONArray reportsArray = new JSONArray();

        // At most five reports are sent at once
        for (int i = 0; i < validReports.size() && i < 5; i++) {
            reportsArray.put(validReports.get(i));
        }

        CrashReportHelper.sendReports("crash_reports", reportsArray, new GraphRequest.f_2() {
            @Override
            public void b(h_2 response) {
                try {
                    // The sent reports are marked with a() only when the response has no error and
                    // its body says success. A JSONException leaves them unmarked.
                    if (response.g() == null && response.h().getBoolean("success")) {
                        // Marks the same first entries that went into the array, since the list
                        // does not change after sorting.
                        for (int i = 0; validReports.size() > i && i < 5; i++) {
                            validReports.get(i).a();
                        }
                    }
                } catch (JSONException je) {
                }
            }
        });
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (CrashReportHelper.shouldReport(e)) {
            // The crash is saved before the earlier handler runs, because that handler (on Android
            // usually the default one) may end the process.
            new InstrumentData(e, InstrumentData.Type.CrashReport).e();
        }

        if (this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(t, e);
        }

        if (this.killOnCrash) {
            killProcess();
        }
    }
}
