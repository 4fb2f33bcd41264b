/*
 * Every showing method ends in one short toast on the application context, except showLong, which
 * shows a string resource for the long duration; the resource overloads resolve their text first,
 * and showDebugToast and showPurchaseInfo show only when the build is debuggable.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

import com.free.base.helper.util.AppInfoHelper;

import org.pjsip.pjsua2.app.R;

/**
 * Toasts of the app: by string resource or by text; the kinds (error, warning, info, success)
 * all show as a plain toast.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, CharSequence text) {
        // Using the application context keeps the toast from holding the caller's activity, so any
        // context may be passed.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The resource is resolved through the given context and then shown like plain text.
        show(context, context.getString(resId));
    }

    public static void showLong(Context context, int resId) {
        // Passes the resource id straight to Toast, with the long duration instead of the short
        // one that every other method uses.
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showInfo(Context context, int resId) {
        show(context, resId);
    }

    public static void showAlert(Context context, int resId) {
        show(context, resId);
    }

    public static void showWarning(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    public static void showErrorToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showFailureToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showSuccessToast(Context context, int resId) {
        show(context, resId);
    }

    /** Shown only in a debuggable build. */
    public static void showDebugToast(Context context, CharSequence text) {
        if (AppInfoHelper.isDebugBuild()) {
            show(context, text);
        }
    }
    public static void showSuccess(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    /** A server's error: its code and message. */
    public static void showError(Context context, int code, String message) {
        // The code and message are joined by one space: code 404 and message "Not found" show "404
        // Not found".
        show(context, code + " " + message);
    }

    public static void showException(Context context, String message) {
        show(context, message);
    }

    public static void showHttpError(Context context, String message) {
        show(context, message);
    }

    public static void showPurchaseInfo(Context context, String info) {
        // Goes through the debug gate, so a release build shows nothing.
        showDebugToast(context, info);
    }

    public static void showRefillSuccess(Context context) {
        // The only method that fixes its own text, the refill success string.
        show(context, R.string.iap_refill_success);
    }
}
