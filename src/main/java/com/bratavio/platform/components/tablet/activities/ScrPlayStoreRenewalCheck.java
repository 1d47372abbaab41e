/*
 * Runs a BillingCheckTask behind a cancelable please-wait dialog and, when it returns renewal
 * options, opens ScrPlayStoreRenewal with them; otherwise it shows registration error 107. The
 * task is kept across configuration changes and rebound in onCreate. The screen finishes once
 * onDetach has handled a result.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bratavio.license.RegistrationError;
import com.bratavio.license.RegistrationOption;
import com.bratavio.platform.activation.BillingCheckTask;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public class ScrPlayStoreRenewalCheck extends TabletActivity implements DialogInterface.OnKeyListener, Observer {
    private BillingCheckTask renewalCheckTask;

    private DlgFrgPleaseWait pleaseWaitDialog = new DlgFrgPleaseWait();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is non-null only after a configuration change, when the previous instance returned
        // the task.
        renewalCheckTask = (BillingCheckTask) this.getLastCustomNonConfigurationInstance();
        if (renewalCheckTask == null) {
            renewalCheckTask = new BillingCheckTask(this);
            renewalCheckTask.execute();
        } else {
            renewalCheckTask.setListener(this);
        }
        // The please-wait dialog is added only while the check has not finished.
        if (renewalCheckTask.getStatus() != AsyncTask.Status.FINISHED) {
            pleaseWaitDialog.setMessageAndCancelable(this.getString(R.string.msg_playstore_renewal_checking), true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(pleaseWaitDialog, "playStoreRenewalProgress");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the task from calling into this destroyed instance.
        renewalCheckTask.clearListener();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isHandled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Cancel the renewal check
                renewalCheckTask.cancel(true);
                isHandled = true;
                break;
            default:
                isHandled = false;
        }
        return isHandled;
    }

    @Override
    public final void onAttach(ScanResult scanResult) {
        // Shows the label of the intermediate result as a short toast.
        UiHelper.showCenteredText(scanResult.getLabel(), Toast.LENGTH_SHORT);
    }

    @Override
    public final void onDetach(ScanResult scanResult) {
        pleaseWaitDialog.dismissAllowingStateLoss();
        if (scanResult.getEnabled()) {
            RegistrationOption[] registrationOptions = renewalCheckTask.getResults();
            RegistrationError error = (RegistrationError) scanResult.getPayload();
            // A non-null but empty array is still passed on, and ScrPlayStoreRenewal finishes at
            // once when the list is empty.
            if (registrationOptions != null) {
                // Show the renewal options screen.
                Intent onlineRenewalScreen = new Intent(this, ScrPlayStoreRenewal.class);
                RegistrationIntents.putRegistrationOptions(onlineRenewalScreen, registrationOptions);
                startActivity(onlineRenewalScreen);
            } else {
                RegistrationIntents.showRegistrationError(error, 107);
            }
            // This check screen closes on every result path, so back navigation does not return to
            // it.
            finish();
        } else {
            finish();
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The listener is cleared before the handover, and the recreated instance sets itself as
        // listener in onCreate.
        renewalCheckTask.clearListener();
        return renewalCheckTask;
    }
}
