/*
 * Copies the given text to the clipboard as a plain-text clip.
 */
package app.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.free.base.helper.util.Utils;

/**
 * Puts plain text on the system clipboard.
 */
public class ClipboardUtils {

    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, and the new clip replaces the current one.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
