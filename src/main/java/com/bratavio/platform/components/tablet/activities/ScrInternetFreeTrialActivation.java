/*
 * Collects a name, mobile number and confirmed email and submits them as a free trial request,
 * with no product key. onCreate wires the fields, attaches the submit listener, prefills both
 * emails from the device account, and may redirect to Tabsec or show a network error. onClick
 * validates the input, fills a DeviceProfile from createJob(3), detaches submit, shows a
 * non-cancelable wait dialog and runs an ActivationTask. onRegistrationResult reattaches submit,
 * dismisses the wait dialog and shows the trial result or an error. firstTime and the confirm
 * field's enabled state are carried across recreation in the instance state bundle.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.SettingsStore;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.ActivationTask;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationError;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.TextUtil;

public class ScrInternetFreeTrialActivation extends ScrRegistrationBase implements TextWatcher,
        View.OnClickListener {

    /**
     * Taken from the registrationFlow extra in onCreate and set on each result and error dialog
     * built here.
     */
    int                            registrationFlow;

    ClipboardManager               clipboardManager;

    private EditText               userNameField;

    private EditText               mobileNumberField;

    EditText                       emailField;

    EditText                       confirmEmailField;

    Button                         submitButton;

    /** To check whether the edittext is appearing for the first time or not. */
    private boolean                firstTime         = true;

    /** To perform activation asynchronously. */
    private ActivationTask         activationTask    = null;

    /** To show the progress of activation. */
    private DlgFrgPleaseWait       progressDialog    = new DlgFrgPleaseWait();

    /** Long click blocker for Email fields. */
    private View.OnLongClickListener    longClickListener = new FreeTrialActivationLongClickBlocker(this);

    /** Focus listeners for the email fields. */
    private View.OnFocusChangeListener  emailFocusListener = new FreeTrialActivationFirstFocusListener(this),
            confirmFocusListener = new FreeTrialActivationSecondFocusListener(this);

    /** Editor action listeners for the email fields. */
    private TextView.OnEditorActionListener emailEditorListener = new FreeTrialActivationImeNextListener(this),
            confirmEditorListener = new FreeTrialActivationImeDoneListener(this);

    /** User's email account retrieved from the phone. */
    private String                 savedEmail;

    /**
     * Network error code retrieved from CommunicationManager.
     */
    private int                    activationState;

    /** This method prompt the activity with dialog when a Network error occurs. */
    private void showFreeTrialError(boolean isConnectedToInternet) {

        // Four messages by connectivity and SIM support: for example, no connection on a device
        // without SIM support selects notConnectedToInternetNoSMS, while a connected SIM-supported
        // device gets the server error support_sim text.
        String dlgMessage = null;
        DlgFrgRegistrationError registrationError = null;

        if (isConnectedToInternet) {
            if (SettingsStore.getInstance().isSimSupported()) {
                dlgMessage = getString(R.string.msg_qh_server_communication_error_support_sim);
            } else {
                dlgMessage = getString(R.string.msg_qh_server_communication_error_no_sim);
            }
        } else {
            if (SettingsStore.getInstance().isSimSupported()) {
                dlgMessage = getString(R.string.msg_REG_dlg_notConnectedToInternetTrySMS);
            } else {
                dlgMessage = getString(R.string.msg_REG_dlg_notConnectedToInternetNoSMS);
            }
        }

        registrationError = new DlgFrgRegistrationError();
        // Only connectivity picks the title.
        if (isConnectedToInternet) {
            registrationError.setTitle(getString(R.string.title_qh_server_REG_dlg));
        } else {
            registrationError.setTitle(getString(R.string.title_REG_dlg_notConnectedToInternet));
        }

        registrationError.setRegistrationFlow(registrationFlow);
        registrationError.setMessage(dlgMessage);

        android.support.v4.app.FragmentTransaction ft = ScrInternetFreeTrialActivation.this
                .getSupportFragmentManager().beginTransaction();
        ft.add(registrationError, "DlgFrgRegistrationError");
        // Committed allowing state loss, so it can be added after the state was saved, but it is
        // then not brought back on recreation.
        ft.commitAllowingStateLoss();
    }

    /** Overriding the method onRegistrationResult(). */
    @Override
    public final void onRegistrationResult(boolean success, RegistrationError error, String response) {

        // Reattached before anything else so submit is usable again whatever the result.
        submitButton.setOnClickListener(this);
        if (success) {

            // Runs only when the multiple_free_trial_allowed resource is false; the
            // Settings.System entry written here uses TextUtil.md5Hex of the package name as both
            // its name and its value.
            if (!Main.appContext.getResources().getBoolean(R.bool.multiple_free_trial_allowed)) {

                Settings.System
                        .putString(Main.appContext.getContentResolver(),
                                        TextUtil.md5Hex(Main.appContext.getPackageName()),
                                        TextUtil.md5Hex(Main.appContext.getPackageName()));
            }

            String dialogTitle = getString(R.string.title_dlg_free_trial_result);
            String dialogHead = getString(R.string.msg_dlg_free_trial_result_head);
            // Each branch, success and failure, dismisses the wait dialog before showing anything.
            progressDialog.dismissAllowingStateLoss();
            DlgFrgRegistrationResult resultDialogFragment = new DlgFrgRegistrationResult();
            resultDialogFragment.setRegistrationFlow(this.registrationFlow);
            resultDialogFragment.setTitle(dialogTitle);
            resultDialogFragment.setHeader(dialogHead);
            // Body is body1 plus reformatDate of the response, the same shape as the product key
            // activation result.
            resultDialogFragment.setBody(getString(R.string.msg_dlg_registration_result_body1)
                    + RegistrationIntents.reformatDate(response));

            android.support.v4.app.FragmentTransaction ft = ScrInternetFreeTrialActivation.this
                    .getSupportFragmentManager().beginTransaction();
            ft.add(resultDialogFragment, "DlgFrgRegistrationResult");
            ft.commitAllowingStateLoss();

        } else {

            // Failure type 5 shows the not-connected dialog and type 6 the server communication
            // one; other or null errors go to RegistrationIntents.showRegistrationError with 3.
            if (error != null && error.getType() == 5) {

                progressDialog.dismissAllowingStateLoss();
                showFreeTrialError(false);
            } else if (error != null && error.getType() == 6) {

                progressDialog.dismissAllowingStateLoss();
                showFreeTrialError(true);
            } else {

                progressDialog.dismissAllowingStateLoss();
                RegistrationIntents.showRegistrationError(error, 3);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
	@Override
	public void afterTextChanged(Editable s) {
		
		/* To un block confirm email address edit box */
        if (firstTime) {

            // Triggered only by the first user edit of the email field: enabling and emptying the
            // confirm field forces it to be retyped, and clearing firstTime stops this from
            // happening again.
            confirmEmailField.setEnabled(true);
            confirmEmailField.setText("");
            firstTime = false;
        }	
	}
	
	/*
     * (non-Javadoc)
     * @see
     * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

    /** @see android.app.Activity#onActivityResult(int, int, android.content.Intent) */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /** @see android.view.View.OnClickListener#onClick(android.view.View) */
    @Override
    public void onClick(View v) {

        // Only btn_submit has a case; other clicks do nothing.
        switch (v.getId()) {

        case R.id.btn_submit: {

            try {
                // User details
                String name = userNameField.getText().toString().trim();

                // The number is used as typed; name and emails are trimmed.
                String number = mobileNumberField.getText().toString();
                String email = emailField.getText().toString().trim();
                String confirmEmail = confirmEmailField.getText().toString().trim();
                boolean optInCB = false;
                // Opt-in is read only when push is allowed both generally and in trial, matching
                // the visibility rule in onCreate; otherwise it stays false.
                if (BuildInfo.isPushAllowed() && BuildInfo.isPushAllowedInTrial()) {

                    optInCB = ((CheckBox) findViewById(R.id.cb_cloud_based_security)).isChecked();
                }

                // throws Registration exceptions if validations fail
                RegistrationValidator validator = new RegistrationValidator();
                // The first failing check throws and its message becomes the toast; no product key
                // is validated on this screen.
                RegistrationValidator.validateName(name);
                RegistrationValidator.validateNumber(number);
                validator.validateEmail(email);
                RegistrationValidator.validateEmailMatch(email, confirmEmail);

                // so far so good,send free trial request
                DeviceProfile deviceProfile = LicenseManager.getInstance().createJob(
                        3);

                // The name goes into setImsi and the email into setUserName; no activation time is
                // set, unlike the product key flow.
                deviceProfile.setType(2);
                deviceProfile.setImsi(name);
                deviceProfile.setMobileNumber(number);
                deviceProfile.setUserName(email);
                deviceProfile.setPendingSync(optInCB);
                // Detached so repeated taps cannot start a second request. onRegistrationResult
                // reattaches it.
                submitButton.setOnClickListener(null);
                progressDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
                android.support.v4.app.FragmentTransaction ft = ScrInternetFreeTrialActivation.this
                        .getSupportFragmentManager().beginTransaction();
                ft.add(progressDialog, "internetFreeTrialResultProgress");
                ft.commitAllowingStateLoss();
                // A fresh task is created for every submission.
                activationTask = new ActivationTask(this);

                // Storing the current activity
                Main.lastActivity = getClass();

                // Main.lastActivity is set before execute so the task sees this screen.
                activationTask.execute(deviceProfile);
            } catch (RegistrationException e) {
                // Validation errors land here before the listener is detached, so resetting it
                // keeps submit active.
                submitButton.setOnClickListener(this);
                UiHelper.showCenteredText(e.getMessage(), Toast.LENGTH_SHORT);
            }
        }
        }
    }

    /** @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration) */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    /** Override the method onCreate(). */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            // Restored before the email watcher is attached, so a recreated screen does not clear
            // the confirm field again.
            firstTime = savedInstanceState.getBoolean("firstTimeValue");
        }

        // Extras are required; a missing registrationFlow reads as 0.
        registrationFlow = getIntent().getExtras().getInt("registrationFlow");
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        setContentView(R.layout.tablet_free_trial_internet);
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The submit listener is attached here at creation; onClick and onRegistrationResult only
        // detach and reattach it.
        submitButton.setOnClickListener(this);
        userNameField = (EditText) findViewById(R.id.et_user_name);
        mobileNumberField = (EditText) findViewById(R.id.et_mobile_number);
        emailField = (EditText) findViewById(R.id.et_email_address);

        // One long click blocker serves both email fields; focus and editor action listeners
        // differ per field.
        emailField.setOnLongClickListener(longClickListener);
        emailField.setOnFocusChangeListener(emailFocusListener);
        emailField.setOnEditorActionListener(emailEditorListener);

        confirmEmailField = (EditText) findViewById(R.id.et_confirm_email_address);
        confirmEmailField.setOnLongClickListener(longClickListener);
        confirmEmailField.setOnFocusChangeListener(confirmFocusListener);
        confirmEmailField.setOnEditorActionListener(confirmEditorListener);

        savedEmail = RegistrationIntents.getGoogleAccountName();

        // A known account name fills both fields and leaves the confirm field as the layout sets
        // it; otherwise the confirm field is enabled for typing at once.
        if (savedEmail != null) {
            emailField.setText(savedEmail);
            confirmEmailField.setText(savedEmail);
        } else {
            confirmEmailField.setEnabled(true);
        }
        // Attached only after the prefill, so those programmatic setText calls never count as the
        // first edit.
        emailField.addTextChangedListener(this);
        if (BuildInfo.isPushAllowed() && BuildInfo.isPushAllowedInTrial()) {
            findViewById(R.id.rl_cloud_based_security).setVisibility(View.VISIBLE);
        }
        // Whenever flag 1L is set, with no check of 8L, the screen hands over to Tabsec; finish()
        // does not stop the rest of onCreate.
        if (AppStateBroadcaster.hasFlag(1L)) {
            Intent intent = new Intent(this, Tabsec.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }

        activationState = CommunicationManager.getNetworkError();

        // A nonzero network error shows the not-connected dialog on creation.
        if (activationState != 0) {
            showFreeTrialError(false);
        }

    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
    }

    /** It will be called on restoring instance of ScrInternetFreeTrialActivation class. */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Detached during super's text restore so the restored email does not fire
        // afterTextChanged and clear the confirm field.
        emailField.removeTextChangedListener(this);
        super.onRestoreInstanceState(savedInstanceState);
        emailField.addTextChangedListener(this);
        // Applied after the restore so the saved enabled state wins.
        confirmEmailField.setEnabled(savedInstanceState.getBoolean("confirmEmailEnabled"));
    }

    /** It will be called to save the instance of ScrInternetFreeTrialActivation class. */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Key names must match what onCreate and onRestoreInstanceState read.
        savedInstanceState.putBoolean("firstTimeValue", firstTime);
        savedInstanceState.putBoolean("confirmEmailEnabled", confirmEmailField.isEnabled());

    }
}
