/*
 * Retrieves Play Store license data in a PlayStoreLicenseTask behind a cancelable progress dialog,
 * then opens ScrPlayStoreActivation with the signed data and the registration details. After a
 * configuration change the recreated activity takes over the same task through
 * onRetainCustomNonConfigurationInstance and rebinds itself as listener in onCreate, so the
 * retrieval is not started again. Results arrive through the Observer methods: onAttach shows a
 * toast, and onDetach either starts activation, shows a type 4 status confirmation first, reports
 * an error or just finishes.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.bratavio.license.ActivationData;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.PlayStoreLicenseTask;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public class ScrPlayStoreActivationCheck extends TabletActivity implements DialogInterface.OnKeyListener, Observer {
    private PlayStoreLicenseTask retrieveTask;
    private DlgFrgPleaseWait progressDialog = new DlgFrgPleaseWait();

    /**
     * Because of FORWARD_RESULT, the result set by ScrPlayStoreActivation goes to this activity's
     * caller; this works because this screen finishes right after starting it.
     */
    private void startActivation(String userIdentifier, ActivationData registrationDetails) {
        Intent activationScreen = new Intent(this, ScrPlayStoreActivation.class);
        activationScreen.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        RegistrationIntents.putActivationMethod(activationScreen, 2);
        RegistrationIntents.putRegistrationType(activationScreen, 5);
        RegistrationIntents.putRegistrationDetails(activationScreen, registrationDetails);
        RegistrationIntents.putUserIdentifier(activationScreen, userIdentifier);
        startActivity(activationScreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is non-null only when a previous instance returned the task from
        // onRetainCustomNonConfigurationInstance.
        retrieveTask = (PlayStoreLicenseTask) getLastCustomNonConfigurationInstance();
        if (retrieveTask == null) {
            retrieveTask = new PlayStoreLicenseTask(this);
            retrieveTask.execute();
        } else {
            retrieveTask.setListener(this);
        }
        // The progress dialog is added only while the task has not finished, so a recreated screen
        // with a completed task shows no dialog.
        if (retrieveTask.getStatus() != AsyncTask.Status.FINISHED) {
            progressDialog.setMessageAndCancelable(this.getString(R.string.msg_playstore_activation_retrieving), true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(progressDialog, "playStoreActivationProgress");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps the task from calling back into a destroyed activity; a
        // recreated instance sets it again in onCreate.
        retrieveTask.clearListener();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isHandled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The Back key cancels the retrieval with interruption and consumes the event;
                // every other key is left unhandled.
                retrieveTask.cancel(true);
                isHandled = true;
                break;
            default:
                isHandled = false;
        }
        return isHandled;
    }

    @Override
    public final void onAttach(ScanResult scanResult) {
        UiHelper.showCenteredText(scanResult.getLabel(), Toast.LENGTH_SHORT);
    }

    @Override
    public final void onDetach(ScanResult scanResult) {
        // The progress dialog is dismissed on every outcome, before any other screen or dialog
        // appears.
        progressDialog.dismissAllowingStateLoss();
        if (scanResult.getEnabled()) {
            String userIdentifier = retrieveTask.getSignedData();
            ActivationData registrationDetails = retrieveTask.getRegistrationDetails();
            RegistrationError error = (RegistrationError) scanResult.getPayload();
            if (registrationDetails != null) {
                RegistrationError registrationStatus = LicenseManager.getInstance().getStatus();
                // A type 4 status is shown first. Activation continues from updateFragment once it
                // is confirmed.
                if (registrationStatus != null && registrationStatus.getType() == 4) {
                    String message = registrationStatus.getDescription();
                    String title = this.getString(R.string.app_name);
                    DlgFrgConfirmation.show(this, title, message, this.getString(R.string.btn_ok));
                } else {
                    startActivation(userIdentifier, registrationDetails);
                    finish();
                }
            } else {
                // Without registration details, the task's error is shown with code 106 and the
                // screen closes.
                RegistrationIntents.showRegistrationError(error, 106);
                finish();
            }
        } else {
            // If the result is not enabled, the screen closes without a message.
            finish();
        }
    }

    @Override
    public final void updateFragment(int dialogId) {
        // Reads the same data from the task as onDetach, after the type 4 confirmation has been
        // acknowledged, and then starts activation.
        String userIdentifier = retrieveTask.getSignedData();
        ActivationData activationData = retrieveTask.getRegistrationDetails();
        startActivation(userIdentifier, activationData);
        finish();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The task is returned with its listener still set; onDestroy clears it, and the next
        // onCreate sets it again.
        return retrieveTask;
    }
}
