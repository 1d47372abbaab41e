/*
 * Collects a product key, name, mobile number and confirmed email, and sends them as an activation
 * request. onCreate wires the fields and listeners, prefills both email fields from the device
 * account, and may redirect to Tabsec or show a network error at once. A tap on btn_submit
 * reaching onClick validates the input, fills a DeviceProfile, detaches the submit listener, shows
 * a non-cancelable wait dialog and runs an ActivationTask. onRegistrationResult then reattaches
 * the listener, dismisses the wait dialog and shows a result, confirmation or error dialog.
 * firstTime and the confirm field's enabled state survive recreation through the instance state
 * bundle.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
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
import com.bratavio.platform.activation.ProductKeyFormatter;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationError;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.ui.UiHelper;

public class ScrInternetActivation extends ScrRegistrationBase {

    /**
     * Read from the registrationFlow intent extra in onCreate and handed to each
     * DlgFrgRegistrationResult and DlgFrgRegistrationError this screen builds.
     */
    int                            registrationFlow;

    ClipboardManager               clipboardManager;

    EditText                       productKeyField;

    Button                         submitButton;

    EditText                       userNameField;

    EditText                       mobileNumberField;

    EditText                       emailField;

    EditText                       confirmEmailField;

    /** To check whether the edittext is appearing for the first time or not. */
    private boolean                firstTime         = true;

    /** To perform activation asynchronously. */
    private ActivationTask         activationTask    = null;

    /** To show the progress of activation. */
    private DlgFrgPleaseWait       progressDialog    = new DlgFrgPleaseWait();

    /** Long click blocker for Email fields. */
    private View.OnLongClickListener    longClickListener = new ActivationLongClickBlocker(this);

    /** Focus listeners for the email fields. */
    private View.OnFocusChangeListener  emailFocusListener = new InternetActivationEmailFocusListener(this),
            confirmFocusListener = new InternetActivationPasswordFocusListener(this);

    /** Editor action listeners for the email fields. */
    private TextView.OnEditorActionListener emailEditorListener = new InternetActivationImeNextListener(this),
            confirmEditorListener = new InternetActivationImeDoneListener(this);

    /** User's email account retrieved from the phone. */
    private String                 savedEmail;

    /** Network error code retrieved from CommunicationManager. */
    private int                    activationState;

    /** Response message from the server. */
    private String                 responseMessage;

    private final int              lockState         = new ProductKeyFormatter(null).maxLength;

    /**
     * This method shows appropriate dialog when a network error occurs.
     * @param isConnectedToInternet is true if internet connection is available. False represents
     *        that internet connection is not available.
     */
    private void showRegistrationError(boolean isConnectedToInternet) {

        // The message is one of four strings chosen by connectivity and SIM support; for example,
        // isConnectedToInternet false on a SIM-supported device gives
        // notConnectedToInternetTrySMS, while true on a device without SIM support gives the
        // server communication no_sim text.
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
        // The title depends only on connectivity, not on SIM support.
        if (isConnectedToInternet) {
            registrationError.setTitle(getString(R.string.title_qh_server_REG_dlg));
        } else {
            registrationError.setTitle(getString(R.string.title_REG_dlg_notConnectedToInternet));
        }

        registrationError.setRegistrationFlow(registrationFlow);
        registrationError.setMessage(dlgMessage);

        android.support.v4.app.FragmentTransaction ft = ScrInternetActivation.this
                .getSupportFragmentManager().beginTransaction();
        ft.add(registrationError, "DlgFrgRegistrationError");
        // commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState, such as
        // when a result arrives while the screen is stopped; a dialog added then is not restored
        // if the activity is recreated.
        ft.commitAllowingStateLoss();

    }

    /**
     * This method shows result of the registration.
     * @param status Status of registration.
     */
    @Override
    public final void updateFragment(int status) {

        // Uses responseMessage saved by onRegistrationResult. Before any result arrives it is still
        // null.
        String dialogTitle = getString(R.string.title_dlg_actvation_result);
        // Same title, header and body shape as the plain success dialog in onRegistrationResult,
        // but the reformatted text comes from the saved responseMessage rather than a fresh
        // response.
        String dialogHead = getString(R.string.msg_dlg_registration_result_head);
        String dialogBody = getString(R.string.msg_dlg_registration_result_body1)
                + RegistrationIntents.reformatDate(responseMessage);

        DlgFrgRegistrationResult dialogFragment = new DlgFrgRegistrationResult();
        dialogFragment.setRegistrationFlow(registrationFlow);
        dialogFragment.setTitle(dialogTitle);
        dialogFragment.setHeader(dialogHead);
        dialogFragment.setBody(dialogBody);
        // show() commits normally, unlike the commitAllowingStateLoss transactions used elsewhere
        // in this class.
        dialogFragment.show(getSupportFragmentManager(), "DlgFrgRegistrationResult");
    }

    /** Overriding the method onRegistrationResult(boolean, RegistrationError, String). */
    @Override
    public final void onRegistrationResult(boolean success, RegistrationError error, String response) {

        // Reattached first so the submit button works again after every outcome, success or
        // failure.
        submitButton.setOnClickListener(this);
        responseMessage = response;
        String dialogTitle = getString(R.string.title_dlg_actvation_result);
        String dialogHead = getString(R.string.msg_dlg_registration_result_head);
        // License status is fetched on every call but only consulted on success; a status of type
        // 4 replaces the result dialog with a confirmation.
        RegistrationError lerror = LicenseManager.getInstance().getStatus();

        if (success) {

            if (lerror != null && lerror.getType() == 4) {

                // Every branch below dismisses the wait dialog shown by onClick before showing its
                // own dialog.
                progressDialog.dismissAllowingStateLoss();

                DlgFrgConfirmation dialog = new DlgFrgConfirmation();
                dialog.setTitle(getString(R.string.app_name));
                dialog.setMessage(lerror.getDescription());
                dialog.setPosition(R.id.fl_detailsLayout);
                dialog.setOkText(getString(R.string.btn_ok));
                // OK only: Cancel is hidden, and enableActivityCallback is switched on for this
                // dialog.
                dialog.hideCancel();
                dialog.enableActivityCallback();

                android.support.v4.app.FragmentTransaction ft = ScrInternetActivation.this
                        .getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "DlgFrgConfirmation");
                ft.commitAllowingStateLoss();

            } else {

                progressDialog.dismissAllowingStateLoss();
                DlgFrgRegistrationResult dialogFragment = new DlgFrgRegistrationResult();
                dialogFragment.setRegistrationFlow(registrationFlow);
                dialogFragment.setTitle(dialogTitle);
                dialogFragment.setHeader(dialogHead);
                dialogFragment.setBody(getString(R.string.msg_dlg_registration_result_body1)
                        + RegistrationIntents.reformatDate(response)); // Success
                android.support.v4.app.FragmentTransaction ft = ScrInternetActivation.this
                        .getSupportFragmentManager().beginTransaction();
                ft.add(dialogFragment, "DlgFrgRegistrationResult");
                ft.commitAllowingStateLoss();

            }

        } else {

            // On failure, error type 5 shows the not-connected dialog and type 6 the server
            // communication dialog; anything else, including a null error, goes to
            // RegistrationIntents.showRegistrationError with 1.
            if (error != null && error.getType() == 5) {
                progressDialog.dismissAllowingStateLoss();
                showRegistrationError(false);
            } else if (error != null && error.getType() == 6) {
                progressDialog.dismissAllowingStateLoss();
                showRegistrationError(true);
            } else {
                progressDialog.dismissAllowingStateLoss();

                RegistrationIntents.showRegistrationError(error, 1);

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

            // Runs only on the first edit of the email field: the confirm field is enabled and
            // emptied so it has to be typed again to match, and clearing firstTime stops this from
            // repeating.
            confirmEmailField.setEnabled(true);
            confirmEmailField.setText("");
            firstTime = false;
        }
	}
	
	/*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}
	
    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        // Only btn_submit is handled; other ids fall through the switch without effect.
        switch (v.getId()) {

        case R.id.btn_submit: {

            try {
                // Name and both email values are trimmed; the product key and the number are
                // passed on exactly as typed.
                String productKey = productKeyField.getText().toString();

                // User details
                String name = userNameField.getText().toString().trim();

                String number = mobileNumberField.getText().toString();
                String email = emailField.getText().toString().trim();
                String confirmEmail = confirmEmailField.getText().toString().trim();
                boolean optInCB = false;
                // The opt-in box is read only when push is allowed, the same condition under which
                // onCreate makes its row visible; otherwise opt-in stays false.
                if (BuildInfo.isPushAllowed()) {
                    optInCB = ((CheckBox) findViewById(R.id.cb_cloud_based_security)).isChecked();
                }

                // throws Registration exceptions if validations fail
                RegistrationValidator validator = new RegistrationValidator();
                // Checks run in this order and the first failure throws, so its message is the
                // toast shown in the catch and no request is sent.
                RegistrationValidator.validateProductKey(productKey);
                RegistrationValidator.validateName(name);
                RegistrationValidator.validateNumber(number);
                validator.validateEmail(email);
                RegistrationValidator.validateEmailMatch(email, confirmEmail);

                // so far so good, send registration request
                DeviceProfile deviceProfile = LicenseManager.getInstance()
                        .createJob(1);

                // The product key goes to setActivationTime, the name to setImsi and the email to
                // setUserName.
                deviceProfile.setType(2);
                deviceProfile.setActivationTime(productKey);
                deviceProfile.setImsi(name);
                deviceProfile.setMobileNumber(number);
                deviceProfile.setUserName(email);
                deviceProfile.setPendingSync(optInCB);

                // Detached before the task starts so repeated taps cannot start a second
                // activation. onRegistrationResult reattaches it.
                submitButton.setOnClickListener(null);
                // Not cancelable, so the wait dialog stays until onRegistrationResult dismisses it.
                progressDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
                android.support.v4.app.FragmentTransaction ft = ScrInternetActivation.this
                        .getSupportFragmentManager().beginTransaction();
                ft.add(progressDialog, "internetActivationResultProgress");
                ft.commitAllowingStateLoss();
                // A new task object is made for every submission.
                activationTask = new ActivationTask(this);

                // Storing currently active activity.
                Main.lastActivity = getClass();
                // Main.lastActivity is set before execute so it is already in place when
                // the task starts.
                activationTask.execute(deviceProfile);
            } catch (RegistrationException e) {
                // Validation failures arrive here before the listener was detached; setting it
                // again leaves submit usable.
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

    /** Overriding method onCreate(). */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            // Restored before any listener is attached, so afterTextChanged sees the saved flag
            // rather than the default true.
            firstTime = savedInstanceState.getBoolean("firstTimeValue");
        }

        // The launching intent must carry extras; registrationFlow reads as 0 if that key is
        // absent.
        registrationFlow = getIntent().getExtras().getInt("registrationFlow");
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        setContentView(R.layout.tablet_activation_internet);
        submitButton = (Button) findViewById(R.id.btn_submit);
        productKeyField = (EditText) findViewById(R.id.et_product_key);
        // ProductKeyFormatter is attached as a TextWatcher on the key field.
        productKeyField.addTextChangedListener(new ProductKeyFormatter(productKeyField));
        userNameField = (EditText) findViewById(R.id.et_user_name);
        mobileNumberField = (EditText) findViewById(R.id.et_mobile_number);
        emailField = (EditText) findViewById(R.id.et_email_address);

        // Both email fields share one long click listener but get separate focus and editor action
        // listeners.
        emailField.setOnLongClickListener(longClickListener);
        emailField.setOnFocusChangeListener(emailFocusListener);
        emailField.setOnEditorActionListener(emailEditorListener);

        confirmEmailField = (EditText) findViewById(R.id.et_confirm_email_address);

        confirmEmailField.setOnLongClickListener(longClickListener);
        confirmEmailField.setOnFocusChangeListener(confirmFocusListener);
        confirmEmailField.setOnEditorActionListener(confirmEditorListener);

        // With an account name, both fields are prefilled with it and the confirm field keeps the
        // enabled state its layout defines; without one, the confirm field is enabled straight
        // away.
        savedEmail = RegistrationIntents.getGoogleAccountName();

        if (savedEmail != null) {
            emailField.setText(savedEmail);
            confirmEmailField.setText(savedEmail);
        } else {
            confirmEmailField.setEnabled(true);
        }

        // Added after the prefill so those setText calls do not count as the user's first edit.
        emailField.addTextChangedListener(this);
        if (BuildInfo.isPushAllowed()) {
            findViewById(R.id.rl_cloud_based_security).setVisibility(View.VISIBLE);

        }

        // Redirects to Tabsec when flag 1L is set and 8L is not; finish() does not return, so the
        // network check below still runs.
        if (AppStateBroadcaster.hasFlag(1L)
                && !AppStateBroadcaster.hasFlag(8L)) {
            Intent intent = new Intent(this, Tabsec.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }

        activationState = CommunicationManager.getNetworkError();

        // Any nonzero network error from CommunicationManager opens the not-connected dialog as
        // soon as the screen is created.
        if (activationState != 0) {
            showRegistrationError(false);
        }

    }
    
    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
    }

    /** Restores the instance state. */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // The watcher is removed while super restores the fields' text, so the restored email is
        // not taken as a first edit that would clear the confirm field.
        emailField.removeTextChangedListener(this);
        super.onRestoreInstanceState(savedInstanceState);
        emailField.addTextChangedListener(this);
        // Runs after super's restore, so this saved flag decides the confirm field's final enabled
        // state.
        confirmEmailField.setEnabled(savedInstanceState.getBoolean("confirmEmailEnabled"));
    }

    /** Saves the instance state. */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keys must match those read in onCreate and onRestoreInstanceState.
        savedInstanceState.putBoolean("firstTimeValue", firstTime);
        savedInstanceState.putBoolean("confirmEmailEnabled", confirmEmailField.isEnabled());

    }
    
}
