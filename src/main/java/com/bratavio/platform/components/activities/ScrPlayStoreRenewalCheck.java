package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bratavio.license.RegistrationError;
import com.bratavio.license.RegistrationOption;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;

/**
 * Shows a cancelable progress dialog while PlayStoreRenewalCheckTask checks billing and loads the
 * renewal options, then opens ScrPlayStoreRenewal with them or shows the error. The task is kept
 * across configuration changes.
 */
public class ScrPlayStoreRenewalCheck extends Activity implements DialogInterface.OnCancelListener {
    private PlayStoreRenewalCheckTask checkTask;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new SpinnerProgressDialog(this);
        progressDialog.setMessage(getString(R.string.msg_playstore_renewal_checking));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
        checkTask = (PlayStoreRenewalCheckTask) getLastNonConfigurationInstance();
        if (checkTask == null) {
            checkTask = new PlayStoreRenewalCheckTask(this);
            checkTask.execute();
        } else {
            checkTask.setActivity(this);
        }
    }

    /** Either way this screen finishes, so Back from the options does not return here. */
    final void showRenewalOptions(RegistrationOption[] options, RegistrationError error) {
        if (options != null) {
            Intent intent = new Intent(this, ScrPlayStoreRenewal.class);
            RegistrationIntents.putRegistrationOptions(intent, options);
            startActivity(intent);
        } else {
            RegistrationIntents.showRegistrationError(error, 107);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        checkTask.cancel(true);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        checkTask.detachActivity();
        return checkTask;
    }
}
