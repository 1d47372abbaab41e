package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.dialogs.RegistrationResultDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;

/**
 * Opens the store page for a rating; when the user comes back, RateExtendTask extends the licence
 * (extensionType 110) or the free trial (109, renewable licence). A successful extension shows the
 * result dialog (request 14), which closes the screen with RESULT_OK.
 */
public class ScrRateApplication extends Activity {
    int extensionType;
    private RateExtendTask extendTask;
    private ProgressDialog progressDialog;
    private boolean marketLaunched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extensionType = LicenseManager.isRenewable() ? 109 : 110;
        extendTask = (RateExtendTask) getLastNonConfigurationInstance();
        if (extendTask != null) {
            extendTask.setScreen(this);
            showProgressDialog();
        }
    }

    /** The first start opens the store; the next one (the user is back) runs the extension. */
    @Override
    protected void onStart() {
        super.onStart();
        if (extendTask != null)
            return;
        if (marketLaunched) {
            extendTask = new RateExtendTask(this, extensionType, 2);
            showProgressDialog();
            extendTask.execute();
            return;
        }
        int errorCode = CommunicationManager.getNetworkError();
        if (errorCode != 0) {
            UiHelper.showCenteredText(UiHelper.getNetworkMessage(errorCode), Toast.LENGTH_LONG);
            finish();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        marketLaunched = true;
    }

    private void showProgressDialog() {
        progressDialog = new SpinnerProgressDialog(this);
        progressDialog.setMessage(extendTask.getProgressMessage());
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    final void onExtensionFinished(boolean extended, RegistrationError error) {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (extended) {
            RegistrationIntents.clearActivationFlag(extensionType);
            RateResultStrings texts = new RateResultStrings(this, (byte) 0);
            RegistrationResultDialog.showResultDialog(this, texts.titleText, texts.messageText,
                    getString(R.string.msg_dlg_registration_result_body1),
                    RegistrationIntents.reformatDate(LicenseManager.getInstance().getSerialNumber()));
        } else {
            // Status 1000 marks the rating offer as used even though the extension failed.
            if (error != null && error.getStatusCode() == 1000)
                RegistrationIntents.clearActivationFlag(extensionType);
            RegistrationIntents.showRegistrationError(error, extensionType);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 14) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        if (extendTask != null)
            extendTask.clearScreen();
        return extendTask;
    }
}
