package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.bratavio.license.RegistrationError;
import com.bratavio.license.RegistrationOption;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.dialogs.RegistrationResultDialog;
import com.bratavio.platform.market.R;

/**
 * Lists the renewal options of the intent and buys the chosen one through PlayStoreRenewalTask,
 * which renews the licence with it. The result dialog (request 14) closes the screen with
 * RESULT_OK; a failed or cancelled purchase leaves it open for another choice.
 */
public class ScrPlayStoreRenewal extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
    ProgressDialog progressDialog;
    private PlayStoreRenewalTask renewalTask;
    private RadioButton[] optionButtons;
    private String selectedItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RegistrationOption[] options = RegistrationIntents.getRegistrationOptions(getIntent());
        if (options == null || options.length == 0) {
            finish();
            return;
        }
        setContentView(R.layout.playstore_renewal);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        ViewGroup parent = (ViewGroup) findViewById(R.id.container_subscription_options);
        optionButtons = new RadioButton[options.length];
        for (int i = 0; i < options.length; i++) {
            RadioButton button = (RadioButton) getLayoutInflater().inflate(R.layout.renewal_button, parent, false);
            button.setText(options[i].getTitle());
            button.setTag(options[i].getIdentifier());
            button.setOnClickListener(this);
            parent.addView(button);
            optionButtons[i] = button;
        }
        selectedItemId = savedInstanceState == null ? options[0].getIdentifier()
                : savedInstanceState.getString("selected_item_id");
        updateSelection();
        renewalTask = (PlayStoreRenewalTask) getLastNonConfigurationInstance();
        if (renewalTask != null) {
            renewalTask.setActivity(this);
            showProgressDialog();
        }
    }

    private void updateSelection() {
        for (RadioButton button : optionButtons)
            button.setChecked(button.getTag().equals(selectedItemId));
    }

    private void showProgressDialog() {
        progressDialog = new SpinnerProgressDialog(this);
        progressDialog.setMessage(renewalTask.getProgressMessage());
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            renewalTask = new PlayStoreRenewalTask(this);
            showProgressDialog();
            renewalTask.execute(new String[] { selectedItemId });
        } else {
            selectedItemId = (String) view.getTag();
            updateSelection();
        }
    }

    /** Back on the progress dialog: the purchase is interrupted only while it is still being made. */
    @Override
    public void onCancel(DialogInterface dialog) {
        renewalTask.cancel(renewalTask.isPurchasing());
    }

    static void handleRenewalResult(ScrPlayStoreRenewal s, boolean renewed, String expiry, RegistrationError error) {
        s.dismissProgressDialog();
        if (renewed)
            RegistrationResultDialog.showResultDialog(s, s.getString(R.string.title_dlg_renewal_result),
                    s.getString(R.string.msg_dlg_registration_result_head),
                    s.getString(R.string.msg_dlg_registration_result_body1), RegistrationIntents.reformatDate(expiry));
        else
            RegistrationIntents.showRegistrationError(error, 6);
    }

    static void handleRenewalCancelled(ScrPlayStoreRenewal s) {
        s.dismissProgressDialog();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selected_item_id", selectedItemId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /** Only a running, uncancelled task is handed to the next instance. */
    @Override
    public Object onRetainNonConfigurationInstance() {
        if (renewalTask == null || renewalTask.getStatus() != AsyncTask.Status.RUNNING || renewalTask.isCancelled())
            return null;
        renewalTask.detachActivity();
        return renewalTask;
    }
}
