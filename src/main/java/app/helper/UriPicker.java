package app.helper;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the user pick a folder (a document tree) whose uri comes back in onActivityResult.
 */
public final class UriPicker {
    private UriPicker() {
    }

    public static void pick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
