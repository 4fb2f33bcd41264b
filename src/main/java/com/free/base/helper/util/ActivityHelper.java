/*
 * Hides the soft keyboard for an activity's window, falling back to the decor view when nothing
 * has focus.
 */
package com.free.base.helper.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small jobs on an activity's window.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without focus there is no focused view to take a token from, so the whole window's decor
        // view supplies one.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was opened by the user or by the app.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
