/*
 * Moves this install onto another account. The user types an old account id and that account's
 * transfer code and confirms a warning; the server is then asked which account owns the code. If
 * that account matches the typed id, the stored uuid files are replaced with the typed code on an
 * io thread, and a dialog that cannot be dismissed asks for a restart. The screen also shows this
 * install's own account id and transfer code.
 */
package free.call.india.phone.calling.global.main.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import toast.ToastUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import java.util.concurrent.TimeUnit;

import app.helper.DeviceIdHelper;

import org.pjsip.pjsua2.app.R;

import ui.BaseActivity;

import country.CountryProvider;

import callback.SipTransferCallback;

import app.data.AppRepository;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class TransferAccountActivity extends BaseActivity {

    /**
     * Fields for the account being moved from; the labels below show this install's own account id
     * and code.
     */
    private EditText oldAccountInput;
    private EditText transferCodeInput;

    private TextView accountIdView;
    private TextView transferCodeView;

    public TransferAccountActivity() {
        super(R.layout.activity_transfer_account);
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, TransferAccountActivity.class));
    }

    /**
     * Returns without feedback when either field is empty, and the inputs are compared untrimmed.
     * An id equal to this install's sip number, or a code equal to its own uuid, is rejected with
     * an alert before any request is made.
     */
    private void requestTransfer() {
        String oldAccountId = oldAccountInput.getText().toString();
        String oldUuid = transferCodeInput.getText().toString();

        if (oldAccountId.isEmpty() || oldUuid.isEmpty()) {
            return;
        }

        if (oldAccountId.equals(AppRepository.getSipNumber())) {
            ToastUtils.showAlert(this, R.string.error_account_same);
            return;
        }

        if (oldUuid.equals(DeviceIdHelper.getUuid())) {
            ToastUtils.showAlert(this, R.string.error_transfer_same);
            return;
        }

        showLoading();
        CountryProvider.getInstance().queryAccountByTransferCode(oldUuid, new SipTransferCallback() {

            @Override
            public void onAccountFound(String foundAccountId) {
                // Loading is dismissed here; loadTransferFile then shows its own indicator from
                // onSubscribe.
                dismissLoading();
                // The transfer goes ahead only if the account the server finds for the code equals
                // the typed id; otherwise a check error is shown.
                if (oldAccountId.equals(foundAccountId)) {
                    loadTransferFile(oldUuid);
                } else {
                    ToastUtils.show(TransferAccountActivity.this, R.string.check_uuid_error);
                }
            }

            @Override
            public void onFailure() {
                dismissLoading();
                ToastUtils.show(TransferAccountActivity.this, R.string.server_connection_error);
            }
        });
    }

    /**
     * Deletes the current uuid files before saving the given one. The returned true only feeds the
     * Observable chain, and any throw reaches onError in loadTransferFile.
     */
    private static Boolean importAccount(String uuid) throws Throwable {
        DeviceIdHelper.deleteUuidFiles();
        DeviceIdHelper.saveUuid(uuid, true);
        return true;
    }

    /**
     * The dialog cannot be cancelled and has a single restart button, so it stays open until
     * restartApp is called.
     */
    private void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
        builder.setTitle(R.string.transfer_title)
                .setCancelable(false)
                .setMessage(R.string.restart_description)
                .setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp();
                    }
                });

        builder.create().show();
    }

    /**
     * Nothing is sent until Yes is pressed; No only closes the dialog.
     */
    private void showTransferWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
        builder.setTitle(R.string.transfer_title)
                .setCancelable(false)
                .setMessage(R.string.dialog_transfer_warning)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestTransfer();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.create().show();
    }

    @SuppressLint("CheckResult")
    private void loadTransferFile(String strUuid) {

        Observable
                .just(strUuid)
                .map(uuid -> importAccount(uuid))
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.show(TransferAccountActivity.this, R.string.error_transfer_file);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        showRestartDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissLoading();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        showLoading();
                    }
                });
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        oldAccountInput = findViewById(R.id.et_old_account);
        transferCodeInput = findViewById(R.id.et_transfer_code);
        accountIdView = findViewById(R.id.tv_account_id);
        transferCodeView = findViewById(R.id.tv_transfer_code);

        // Shows this install's own account id and transfer code, which requestTransfer rejects if
        // they are typed back in.
        String accountId = getString(R.string.account_id) + " " + AppRepository.getSipNumber();
        accountIdView.setText(accountId);

        String transferCode = getString(R.string.transfer_code) + " " + DeviceIdHelper.getUuid();
        transferCodeView.setText(transferCode);
    }

    /**
     * Called with the tapped view. It only opens the confirmation dialog, which calls
     * requestTransfer on Yes.
     */
    public void onTransferClicked(View view) {
        showTransferWarning();
    }


}
