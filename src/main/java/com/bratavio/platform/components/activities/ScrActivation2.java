package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.bratavio.license.ActivationData;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.dialogs.RegistrationRequestDialog;
import com.bratavio.platform.dialogs.RegistrationResultDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Second activation step: sends the registration details of the intent (RegistrationIntents
 * extras) by SMS (request type 1) or over the Internet (type 2) through ActivationTask. Store
 * activations (activation method 2) go over the Internet only. The request or result dialog
 * (requests 13 and 14) closes the screen with RESULT_OK.
 */
public class ScrActivation2 extends ScrActivationBase implements View.OnClickListener {
    int activationType;
    int requestType;
    String carrierName;
    ActivationData details;
    private RadioGroup methodGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        activationType = RegistrationIntents.getRegistrationType(intent);
        details = RegistrationIntents.getRegistrationDetails(intent);
        carrierName = intent.getStringExtra(RegistrationIntents.EXTRA_USER_IDENTIFIER);
        setContentView(R.layout.activation2);
        methodGroup = (RadioGroup) findViewById(R.id.activation2_radio_group);
        methodGroup.check(R.id.activation2_radio_internet);
        if (RegistrationIntents.getActivationMethod(intent) == 2)
            methodGroup.setVisibility(View.GONE);
        Button b = (Button) findViewById(R.id.activation_base_button);
        b.setText(R.string.btn_submit);
        b.setOnClickListener(this);
        ViewStyler.styleButton(b);
    }

    @Override
    public void onClick(View v) {
        requestType = methodGroup.getCheckedRadioButtonId() == R.id.activation2_radio_sms ? 1 : 2;
        new ActivationTask(this).execute();
    }

    /** Outcome of an SMS request: sent or not. */
    final void updateRegistrationFormula(Boolean success, RegistrationError error) {
        ConfirmDialog3.finishDialog(this);
        if (success) {
            ActivationDialogTexts texts = new ActivationDialogTexts(this, (byte) 0);
            RegistrationRequestDialog.showRequestDialog(this, texts.requestTitle, texts.requestBody,
                    getString(R.string.msg_dlg_registration_request_body2));
        } else {
            RegistrationIntents.showRegistrationError(error, activationType);
        }
    }

    /** Outcome of an Internet request, with the expiry date (ddMMyy) on success. */
    final void updateRenewalFormula(Boolean success, RegistrationError error, String expiry) {
        ConfirmDialog3.finishDialog(this);
        if (success) {
            // A status of type 4 replaces the result with the message it carries.
            RegistrationError status = LicenseManager.getInstance().getStatus();
            if (status != null && status.getType() == 4) {
                ConfirmDialog.showSingleButtonDialog(this, getString(R.string.app_name), status.getDescription(),
                        getString(R.string.btn_ok));
                return;
            }
            ActivationDialogTexts texts = new ActivationDialogTexts(this, (byte) 0);
            RegistrationResultDialog.showResultDialog(this, texts.resultTitle, texts.resultMessage,
                    getString(R.string.msg_dlg_registration_result_body1), RegistrationIntents.reformatDate(expiry));
        } else {
            RegistrationIntents.showRegistrationError(error, activationType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 || requestCode == 14) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
