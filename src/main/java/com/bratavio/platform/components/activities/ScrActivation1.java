package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bratavio.license.ActivationData;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.activation.ProductKeyFormatter;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

/**
 * First activation step: takes the product key (registration type 1 only; type 3 is the free
 * trial), name, mobile number and e-mail, then opens ScrActivation2 with them. A RESULT_OK from
 * there closes this screen with RESULT_OK.
 */
public class ScrActivation1 extends ScrActivationDetailsBase implements View.OnClickListener {
    private int registrationType;
    private EditText productKeyField;
    private EditText userNameField;
    private EditText mobileNumberField;
    private EditText confirmEmailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registrationType = RegistrationIntents.getRegistrationType(getIntent());
        setContentView(R.layout.activation1);
        productKeyField = (EditText) findViewById(R.id.et_product_key);
        productKeyField.addTextChangedListener(new ProductKeyFormatter(productKeyField));
        if (registrationType != 1)
            productKeyField.setVisibility(View.GONE);
        userNameField = (EditText) findViewById(R.id.et_user_name);
        mobileNumberField = (EditText) findViewById(R.id.et_mobile_number);
        primaryInput = (EditText) findViewById(R.id.et_email_address);
        confirmEmailField = (EditText) findViewById(R.id.et_confirm_email_address);
        clearableInput = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Neither e-mail field takes a long press (no paste), and a focus change empties a clipboard
        // holding text of the address.
        primaryInput.setOnLongClickListener(new ConsumeLongClickListener(this));
        confirmEmailField.setOnLongClickListener(new ConsumeLongClickListener(this));
        primaryInput.setOnFocusChangeListener(new ActivationDetailsFocusListener(this));
        confirmEmailField.setOnFocusChangeListener(new ClearOnFocusListener(this));
        String account = RegistrationIntents.getGoogleAccountName();
        if (account != null) {
            primaryInput.setText(account);
            confirmEmailField.setText(account);
        }
        Button b = (Button) findViewById(R.id.activation_base_button);
        b.setText(R.string.btn_next);
        b.setOnClickListener(this);
        ViewStyler.styleButton(b);
    }

    @Override
    public void onClick(View v) {
        String productKey = registrationType == 1 ? productKeyField.getText().toString() : null;
        String name = userNameField.getText().toString().trim();
        String number = mobileNumberField.getText().toString();
        String email = primaryInput.getText().toString().trim();
        try {
            // The first failing check is shown and nothing is sent.
            if (registrationType == 1)
                RegistrationValidator.validateProductKey(productKey);
            RegistrationValidator.validateName(name);
            RegistrationValidator.validateNumber(number);
            new RegistrationValidator().validateEmail(email);
            RegistrationValidator.validateEmailMatch(email, confirmEmailField.getText().toString().trim());
        } catch (RegistrationException e) {
            UiHelper.showCenteredText(e.getMessage(), Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(this, ScrActivation2.class);
        RegistrationIntents.putRegistrationType(intent, registrationType);
        RegistrationIntents.putActivationMethod(intent, 1);
        RegistrationIntents.putRegistrationDetails(intent,
                new ActivationData(productKey, name, number, email, BuildInfo.isPushAllowed()));
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
