package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.ProductKeyFormatter;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.dialogs.RegistrationRequestDialog;
import com.bratavio.platform.dialogs.RegistrationResultDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Renewal with a renewal key for the installed product key, sent by SMS (renewal type 1) or over
 * the Internet (type 2) through RenewalTask. The request or result dialog (requests 13 and 14)
 * closes the screen with RESULT_OK.
 */
public class ScrRenewal2 extends ScrActivationBase implements View.OnClickListener {
    String activationTime;
    EditText deviceIdField;
    EditText mobileNumberField;
    int renewalType;
    private RadioGroup methodGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal2);
        // The product key being renewed is the installed one.
        activationTime = LicenseManager.getInstance().getSecondarySerial();
        deviceIdField = (EditText) findViewById(R.id.et_renewal_key);
        deviceIdField.addTextChangedListener(new ProductKeyFormatter(deviceIdField));
        mobileNumberField = (EditText) findViewById(R.id.et_mobile_number);
        mobileNumberField.setText(LicenseManager.getInstance().getCustomerId());
        methodGroup = (RadioGroup) findViewById(R.id.activation2_radio_group);
        methodGroup.check(R.id.activation2_radio_internet);
        Button b = (Button) findViewById(R.id.activation_base_button);
        b.setText(R.string.btn_submit);
        b.setOnClickListener(this);
        ViewStyler.styleButton(b);
    }

    @Override
    public void onClick(View v) {
        try {
            RegistrationValidator.validateRenewalKey(activationTime, deviceIdField.getText().toString());
            RegistrationValidator.validateNumber(mobileNumberField.getText().toString());
        } catch (RegistrationException e) {
            UiHelper.showCenteredText(e.getMessage(), Toast.LENGTH_SHORT);
            return;
        }
        renewalType = methodGroup.getCheckedRadioButtonId() == R.id.activation2_radio_sms ? 1 : 2;
        new RenewalTask(this).execute();
    }

    /** Outcome of an SMS renewal request: sent or not. */
    final void onOnlineRenewalFinished(Boolean success, RegistrationError error) {
        ConfirmDialog3.finishDialog(this);
        if (success)
            RegistrationRequestDialog.showRequestDialog(this, getString(R.string.title_dlg_renewal_request),
                    getString(R.string.msg_REN_dlg_request_body1), getString(R.string.msg_dlg_registration_request_body2));
        else
            RegistrationIntents.showRegistrationError(error, 2);
    }

    /** Outcome of an Internet renewal, with the new expiry date (ddMMyy) on success. */
    final void onOfflineRenewalFinished(Boolean success, RegistrationError error, String expiry) {
        ConfirmDialog3.finishDialog(this);
        if (success)
            RegistrationResultDialog.showResultDialog(this, getString(R.string.title_dlg_renewal_result),
                    getString(R.string.msg_dlg_registration_result_head),
                    getString(R.string.msg_dlg_registration_result_body1), RegistrationIntents.reformatDate(expiry));
        else
            RegistrationIntents.showRegistrationError(error, 2);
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
