/*
 * Collects a user name, a mobile number and an email address typed twice, validates them, and runs
 * an ActivationTask with a DeviceProfile built from them. The fields are prefilled from the
 * ActivationData in the launching intent, and the first edit of the email clears and enables the
 * confirmation field. firstTime and the confirmation field's enabled state survive recreation
 * through the saved bundle. While the task runs, the submit listener is detached and a please-wait
 * dialog that cannot be cancelled is shown. onRegistrationResult dismisses that dialog, reattaches
 * the listener and shows a confirmation, a result with the expiry date, or an error.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.license.ActivationData;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.activation.ActivationTask;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.ui.UiHelper;

/**
 * Activity that displays the Play Store activation screen.
 *
 */
public class ScrPlayStoreActivation extends ScrRegistrationBase {

    /**
     * Stays true until the first edit of the email field after the prefill, and is saved as
     * "firstTimeValue" so that a recreated screen does not clear the confirmation a second time.
     */
    private boolean firstTime = true;

    private EditText userNameField;
    private EditText mobileNumberField;

    EditText emailField;
    EditText confirmEmailField;

    /**
     * Each listener is created once per instance; the long-click listener is shared by both email
     * fields.
     */
    private View.OnLongClickListener longClickListener = new PlayStoreActivationLongClickBlocker(this);
    private View.OnFocusChangeListener emailFocusListener = new PlayStoreActivationFirstFocusListener(this);
    private View.OnFocusChangeListener confirmEmailFocusListener = new PlayStoreActivationSecondFocusListener(this);
    private TextView.OnEditorActionListener emailEditorListener = new PlayStoreActivationImeNextListener(this);
    private TextView.OnEditorActionListener confirmEmailEditorListener = new PlayStoreActivationImeDoneListener(this);

    ClipboardManager clipboard;
    /**
     * Holds the registration details from the launching intent; its product key becomes the job's
     * activation time.
     */
    protected ActivationData registrationData;
    protected String userIdentifier;
    /**
     * Null until onRegistrationResult stores an expiry date.
     */
    private String activationResult;
    Button submitButton;

    private ActivationTask activationTask = null;

    /**
     * A single instance that is reused, so onRegistrationResult dismisses the same dialog that
     * onClick added.
     */
    private DlgFrgPleaseWait pleaseWaitDialog = new DlgFrgPleaseWait();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the flag before the fields are built, so that a text change after
            // recreation is not treated as the first edit.
            firstTime = savedInstanceState.getBoolean("firstTimeValue");
        }
        // Read the registration details from the Intent extras
        Intent intent = getIntent();

        // The extras read here must have been put in by RegistrationIntents; the user identifier
        // later becomes the job's carrier name.
        registrationData = RegistrationIntents.getRegistrationDetails(intent);
        userIdentifier = intent.getStringExtra("user_identifier");

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Initialize the screen layout
        setContentView(R.layout.tablet_play_store_activation);

        submitButton = (Button) findViewById(R.id.btn_submit);
        userNameField = (EditText) findViewById(R.id.et_user_name);
        mobileNumberField = (EditText) findViewById(R.id.et_mobile_number);
        emailField = (EditText) findViewById(R.id.et_email_address);
        emailField.setOnLongClickListener(longClickListener);
        emailField.setOnFocusChangeListener(emailFocusListener);
        emailField.setOnEditorActionListener(emailEditorListener);
        confirmEmailField = (EditText) findViewById(R.id.et_confirm_email_address);
        confirmEmailField.setOnLongClickListener(longClickListener);
        confirmEmailField.setOnFocusChangeListener(confirmEmailFocusListener);
        confirmEmailField.setOnEditorActionListener(confirmEmailEditorListener);

        userNameField.setText(registrationData.getUserName());
        mobileNumberField.setText(registrationData.getMobileNumber());
        emailField.setText(registrationData.getEmailAddress());
        // Both email fields start with the same address, so an address left unchanged already
        // passes the match check.
        confirmEmailField.setText(registrationData.getEmailAddress());
        // The watcher is added only after the prefill, so setting the text above does not count as
        // the user's first edit.
        emailField.addTextChangedListener(this);

        // The cloud section stays hidden unless push is allowed, and onClick reads its checkbox
        // only in that same case.
        if (BuildInfo.isPushAllowed()) {
        	findViewById(R.id.rl_cloud_based_security).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstTimeValue", firstTime);
        // The enabled state of the confirmation field is saved explicitly so that
        // onRestoreInstanceState can reapply it.
        outState.putBoolean("confirmEmailEnabled", confirmEmailField.isEnabled());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // remove listener for now
        emailField.removeTextChangedListener(this);
        // Restoring the text of the EditText views would otherwise call afterTextChanged and could
        // clear a confirmation the user had already typed.
        super.onRestoreInstanceState(savedInstanceState);
        emailField.addTextChangedListener(this);
        // With no saved key, getBoolean returns false and the confirmation field stays disabled.
        confirmEmailField.setEnabled(savedInstanceState.getBoolean("confirmEmailEnabled"));
    }

    /**
     * Perform tasks necessary for configuration change.
     *
     * @param newConfig new configuration info
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Only the first edit enables and empties the confirmation, so a changed address has to be
        // typed again; later edits leave it alone.
        if (firstTime) {
            confirmEmailField.setEnabled(true);
            confirmEmailField.setText("");
            firstTime = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                try {
                    // This value is passed to setActivationTime on the job below.
                    String currentDate = registrationData.getProductKey();

                    // read the fields
                    String userName = userNameField.getText().toString().trim();
                    String mobileNumber = mobileNumberField.getText().toString();
                    String emailAddress = emailField.getText().toString().trim();
                    String confirmEmail = confirmEmailField.getText().toString().trim();

                    // Whether cloud based scan should be enabled
                    boolean enableCloudBasedScan = false;
                    // When push is not allowed, the checkbox is never read and the job gets false.
                    if (BuildInfo.isPushAllowed()) {
                        CheckBox cloudbasedCheckbox = (CheckBox) findViewById(R.id.cb_cloud_based_security);
                        enableCloudBasedScan = cloudbasedCheckbox.isChecked();
                    }

                    // validate the fields
                    RegistrationValidator validator = new RegistrationValidator();
                    // Each check throws RegistrationException on failure, so only the first
                    // failing check, in the order name, number, email format and match, is
                    // reported, and no job is built.
                    RegistrationValidator.validateName(userName);
                    RegistrationValidator.validateNumber(mobileNumber);
                    validator.validateEmail(emailAddress);
                    RegistrationValidator.validateEmailMatch(emailAddress, confirmEmail);

                    LicenseManager.getInstance();
                    // The job carries the field values, the product key, the user identifier and
                    // the cloud choice into the ActivationTask.
                    DeviceProfile job = LicenseManager.createJob(5);
                    job.setType(2);
                    job.setActivationTime(currentDate);
                    job.setImsi(userName);
                    job.setMobileNumber(mobileNumber);
                    job.setUserName(emailAddress);
                    job.setCarrierName(userIdentifier);
                    job.setPendingSync(enableCloudBasedScan);
                    // Disable the submit button
                    submitButton.setOnClickListener(null);
                    // Display "Please wait..." while registration is in progress
                    pleaseWaitDialog.setMessageAndCancelable(this.getString(R.string.msg_please_wait), false);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(pleaseWaitDialog, "internetActivationResultProgress");
                    // commitAllowingStateLoss does not throw if the state has already been saved,
                    // which a plain commit would do.
                    ft.commitAllowingStateLoss();
                    // A new task is created on each valid submit; the submit listener stays
                    // removed until onRegistrationResult runs.
                    activationTask = new ActivationTask(this);
                    activationTask.execute(job);
                } catch (RegistrationException e) {
                    // Reattaches the listener so that the user can correct the fields and submit
                    // again; the exception's message appears as a short toast.
                    submitButton.setOnClickListener(this);
                    UiHelper.showCenteredText(e.getMessage(), Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Display the activation result dialog with the expiry date.
     */
    @Override
    public final void updateFragment(int dialogId) {
        // The dialogId argument is ignored; the body uses the expiry date stored by
        // onRegistrationResult.
        String title = getString(R.string.title_dlg_actvation_result);
        String header = getString(R.string.msg_dlg_registration_result_head);
        DlgFrgRegistrationResult dialog = new DlgFrgRegistrationResult();
        dialog.setTitle(title);
        dialog.setHeader(header);
        dialog.setBody(this.getString(R.string.msg_dlg_registration_result_body1) + RegistrationIntents.reformatDate(activationResult));
        dialog.show(this.getSupportFragmentManager(), "DlgFrgRegistrationResult");
    }

    @Override
    public final void onRegistrationResult(boolean success, RegistrationError error, String expiryDate) {
        // Re-enable the submit button
        submitButton.setOnClickListener(this);
        // Kept so that updateFragment can show the same expiry date later.
        activationResult = expiryDate;
        String title = getString(R.string.title_dlg_actvation_result);
        String header = getString(R.string.msg_dlg_registration_result_head);
        // The license status is read at the time of the result and used only on success.
        RegistrationError registrationStatus = LicenseManager.getInstance().getStatus();
        if (success) {
            // On success with a type 4 status, an OK-only confirmation with the status description
            // is shown instead of the expiry result.
            if (registrationStatus != null && registrationStatus.getType() == 4) {
                pleaseWaitDialog.dismissAllowingStateLoss();
                DlgFrgConfirmation dialog = new DlgFrgConfirmation();
                dialog.setTitle(this.getString(R.string.app_name));
                dialog.setMessage(registrationStatus.getDescription());
                dialog.setPosition(R.id.fl_detailsLayout);
                dialog.setOkText(this.getString(R.string.btn_ok));
                dialog.hideCancel();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "DlgFrgConfirmation");
                // Each branch dismisses the please-wait dialog before showing its own, with
                // commitAllowingStateLoss in case the state was already saved.
                ft.commitAllowingStateLoss();
            } else {
                pleaseWaitDialog.dismissAllowingStateLoss();
                DlgFrgRegistrationResult dialog = new DlgFrgRegistrationResult();
                dialog.setTitle(title);
                dialog.setHeader(header);
                dialog.setBody(this.getString(R.string.msg_dlg_registration_result_body1) + RegistrationIntents.reformatDate(expiryDate));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "DlgFrgRegistrationResult");
                ft.commitAllowingStateLoss();
            }
        } else {
            pleaseWaitDialog.dismissAllowingStateLoss();
            // On failure the error is shown through RegistrationIntents with code 1, and no result
            // dialog is shown.
            RegistrationIntents.showRegistrationError(error, 1);
        }
    }
}
