package com.bratavio.platform.components.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.components.receivers.PushReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Shows the current push registration error and, when dismissed, asks the
 * user to add a Google account unless the error matches the receiver's
 * service unavailable code.
 */
public class DlgPushError
    extends Activity
    implements View.OnClickListener {

    /**
     * finish() is called before the account prompt, so this dialog is already closing when the
     * account flow opens. The prompt is skipped when the error equals serviceUnavailableCode.
     */
    private synchronized void dismissAndAddAccount() {
        finish();

        // The error is read again here rather than kept from onCreate, so the check uses the
        // receiver's value at click time.
        if(PushReceiver.getRegistrationError() != PushReceiver.serviceUnavailableCode) {
            // Ask for google account credentials.
            AccountManager manager = AccountManager.get(getApplicationContext());
            manager.addAccount("com.google", null, null, null, this, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();

        if(buttonId == R.id.btnStop) {
            dismissAndAddAccount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int registrationError = PushReceiver.getRegistrationError();

        // -1 means no error is recorded. No layout is set then and the activity finishes.
        if(registrationError != -1) {
            setContentView(R.layout.dlg_push_error);

            // The error code indexes errorMessages directly, so it must be a valid index into that
            // array.
            String errorText = PushReceiver.errorMessages[registrationError];
            TextView text = (TextView)findViewById(R.id.test);
            text.setText(errorText);

            Button cancel = (Button)findViewById(R.id.btnStop);
            cancel.setText(R.string.btn_ok);
            cancel.setOnClickListener(this);
            ViewStyler.applyButtonStyle(cancel);
        } else {
            finish();
        }
    }
}
