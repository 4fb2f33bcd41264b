/*
 * Lets the user pick a document location or skip, and reports back with RESULT_OK either way.
 * onAccept opens UriPicker with request code 10. A successful pick takes persistent read and write
 * grants, stores the URI string with external choice 1 in AppRepository, calls
 * DeviceIdHelper.getUuid and finishes. onSkip stores choice 2 and finishes.
 */
package com.free.base.gdpr;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.free.base.R;
import com.free.base.helper.util.AppInfoHelper;

import app.data.AppRepository;
import app.helper.DeviceIdHelper;
import app.helper.UriPicker;

import ui.BaseActivity;

public class SaveUuidActivity extends BaseActivity {
    public SaveUuidActivity() {
        super(R.layout.activity_save_uuid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or a null URI leaves the activity open with no result
        // set, so the user can pick again or skip.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    ContentResolver resolver = getContentResolver();
                    // The persistable grant keeps read and write access to the URI after the
                    // process restarts, which the stored URI string depends on.
                    resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    AppRepository.setAppExternalUri(uri.toString());
                    AppRepository.setAppExternalChoice(1);
                    DeviceIdHelper.getUuid();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    public void onAccept(View view) {
        UriPicker.pick(this, 10);
    }

    public void onSkip(View view) {
        AppRepository.setAppExternalChoice(2);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void initViews() {
        ((ImageView) findViewById(R.id.ivAppIcon)).setImageDrawable(AppInfoHelper.getAppIcon());
        TextView uuidText1=findViewById(R.id.uuidText1);
        uuidText1.setText(getString(R.string.save_uuid_1,AppInfoHelper.getAppName()));
    }
}
