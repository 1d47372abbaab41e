/*
 * Collects a product key, SMS recipient, name and e-mail entered twice, validates them, and starts
 * an ActivationTask on a DeviceProfile job filled from the form. onCreate binds the views and
 * pre-fills both e-mail fields from RegistrationIntents.getGoogleAccountName. It also shows an
 * InfoDialog when the validator reports no registration. onClick stores the recipient in
 * RegistrationMessages, detaches its own handler and shows a non-cancelable wait dialog before
 * executing the task. The overrides onRegistrationResult and updateFragment dismiss that dialog
 * and show the outcome. The firstTime flag and the confirm field's enabled state survive
 * recreation through the saved-instance bundle.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.Main;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.activation.ActivationTask;
import com.bratavio.platform.activation.ProductKeyFormatter;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationMessages;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.tablet.dialogs.InfoDialog;
import com.bratavio.platform.tablet.dialogs.ProgressDialogs;
import com.bratavio.platform.ui.UiHelper;

public class ScrSmsActivation extends ScrRegistrationBase {

	TextView headerText;
	TableRow smsToRow;
	Button submitButton;
	EditText productKeyEdit;
	EditText smsToEdit;
	EditText userNameEdit;
	EditText emailEdit;
	EditText confirmEmailEdit;

	ClipboardManager clipboard;
	private RegistrationValidator activationState;
	int registrationFlow;
	private String prefilledEmail;
	private ActivationTask activationTask = null;
	/**
	 * Stays true until the first edit of the e-mail field after creation. It is saved as
	 * "firstTimeValue" so that a recreated screen does not clear the confirm field a second time.
	 */
	private boolean firstTime = true;
	/**
	 * A single instance per activity. onClick adds it under the tag "SMSActivationResultProgress";
	 * onRegistrationResult dismisses it directly, and updateFragment dismisses it by that tag.
	 */
	private DlgFrgPleaseWait pleaseWaitDialog = new DlgFrgPleaseWait();	

	private final int defaultValue = new ProductKeyFormatter(null).maxLength;

	private View.OnLongClickListener emailLongClickListener = new ConsumeLongClickListener(
			this);

	private View.OnLongClickListener headerLongClickListener = new ShowHelpLongClickListener(
			this);

	private View.OnFocusChangeListener emailFocusListener = new ClearNumberOnFocusListener(
			this);

	private View.OnFocusChangeListener confirmEmailFocusListener = new ClearCodeOnFocusListener(
			this);

	private TextView.OnEditorActionListener emailEditorListener = new NumberImeActionListener(
			this);

	private TextView.OnEditorActionListener confirmEmailEditorListener = new CodeImeActionListener(
			this);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			// Restored before any view exists; only afterTextChanged reads it later.
			firstTime = savedInstanceState.getBoolean("firstTimeValue");
		}		

		// The flow value comes from the launching intent and is passed unchanged to every
		// DlgFrgRegistrationResult this screen shows.
		registrationFlow = this.getIntent().getExtras().getInt("registrationFlow");
    	
    	clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    	
		setContentView(R.layout.tablet_activation_sms);		
		
		headerText = (TextView) this.findViewById(R.id.header_txt);
		headerText.setOnLongClickListener(headerLongClickListener);
				
		smsToRow = (TableRow) this.findViewById(R.id.tr_send_smsto);			
		submitButton = (Button) this.findViewById(R.id.btn_submit);			
		productKeyEdit = (EditText) this.findViewById(R.id.et_product_key);
		// Attached as a text watcher, so the formatter sees each change to the key field as the
		// user types.
		productKeyEdit.addTextChangedListener(new ProductKeyFormatter(
				productKeyEdit));
		smsToEdit = (EditText) this.findViewById(R.id.et_send_smsto);
		userNameEdit = (EditText) this.findViewById(R.id.et_user_name);
		emailEdit = (EditText) this.findViewById(R.id.et_email_address);	
		emailEdit.setOnLongClickListener(emailLongClickListener);
		emailEdit.setOnFocusChangeListener(emailFocusListener);
		emailEdit.setOnEditorActionListener(emailEditorListener);
		confirmEmailEdit = (EditText) this
				.findViewById(R.id.et_confirm_email_address);
		confirmEmailEdit.setOnLongClickListener(emailLongClickListener);
		confirmEmailEdit.setOnFocusChangeListener(confirmEmailFocusListener);
		confirmEmailEdit.setOnEditorActionListener(confirmEmailEditorListener);
		
		prefilledEmail = RegistrationIntents.getGoogleAccountName();
		prefilledEmail = RegistrationIntents.getGoogleAccountName();
		// With an account name, both fields start filled. Without one, the confirm field is
		// enabled so the user can type it.
		if (prefilledEmail != null) {
			emailEdit.setText(prefilledEmail);
			confirmEmailEdit.setText(prefilledEmail);
		} else
			confirmEmailEdit.setEnabled(true);
		
		// Registered after the setText calls above, so pre-filling does not fire afterTextChanged
		// and use up firstTime.
		emailEdit.addTextChangedListener(this);
		// The cloud security row is shown only when push is allowed, and onClick reads its
		// checkbox under the same condition.
		if(BuildInfo.isPushAllowed()) {
			findViewById(R.id.rl_cloud_based_security).setVisibility(View.VISIBLE);	
		}		
		
		activationState = new RegistrationValidator();
		if(!activationState.isRegistered()) {
			String title = Main.appContext.getString(R.string.msg_sms_activation_notification1);
			final String body = Main.appContext.getString(R.string.msg_sms_activation_notification2);			
			InfoDialog dialog =  new InfoDialog(this, "", title, body);
			// The tag "SMSValidationFailure" identifies this notice in ProgressDialogs.
			ProgressDialogs.showDialog(this, dialog, "SMSValidationFailure");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back on recreation: firstTime in onCreate, and the enabled flag in
		// onRestoreInstanceState.
		outState.putBoolean("firstTimeValue", firstTime);
		outState.putBoolean("confirmEmailEnabled", confirmEmailEdit.isEnabled());		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// super restores the saved e-mail text. With the watcher detached, that restore cannot
		// enable and empty the confirm field or reset firstTime.
		emailEdit.removeTextChangedListener(this);
		super.onRestoreInstanceState(savedInstanceState);
		emailEdit.addTextChangedListener(this);
		confirmEmailEdit.setEnabled(savedInstanceState
				.getBoolean("confirmEmailEnabled"));
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_submit:
				try {
					String productKey = productKeyEdit.getText().toString();
					String smsTo = smsToEdit.getText().toString();
					String userName = userNameEdit.getText().toString().trim();
					String email = emailEdit.getText().toString().trim();
					String confirmEmail = confirmEmailEdit.getText().toString()
							.trim();
	
					// The checks run in this order, and the first failing one throws
					// RegistrationException. Only its message is shown, and no job, dialog or task
					// is created.
					activationState.validateProductKey(productKey);
					activationState.validateRecipientNumber(smsTo);
					activationState.validateName(userName);
					activationState.validateEmail(email);
					activationState.validateEmailMatch(email, confirmEmail);
	
					boolean notifyOnUpdateCheck = false;
					// When the cloud security row was not shown, the flag stays false.
					if (BuildInfo.isPushAllowed()) {
						CheckBox checkBox = (CheckBox) findViewById(R.id.cb_cloud_based_security);
						notifyOnUpdateCheck = checkBox.isChecked();
					}
	
					// The product key, user name and e-mail are passed through the profile setters
					// below as they stand, and the checkbox value goes to setPendingSync.
					DeviceProfile jobObject = LicenseManager.getInstance()
							.createJob(1);
					jobObject.setType(1);
					jobObject.setActivationTime(productKey);
					jobObject.setImsi(userName);
					jobObject.setUserName(email);
					jobObject.setPendingSync(notifyOnUpdateCheck);
	
					// The recipient stays set while the task runs; it is cleared on a plain
					// success, in updateFragment and in onDestroy.
					RegistrationMessages.setRegistrationNumber(smsTo);
					// Detaching the listener blocks a second submit while the task runs; it is
					// reattached on a validation failure or in onRegistrationResult.
					submitButton.setOnClickListener(null);
					pleaseWaitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
					FragmentTransaction pleaseWaitDialogTransaction = getSupportFragmentManager().beginTransaction();
					pleaseWaitDialogTransaction.add(pleaseWaitDialog, "SMSActivationResultProgress");
					// commitAllowingStateLoss lets the dialog be added even after the activity
					// state has been saved.
					pleaseWaitDialogTransaction.commitAllowingStateLoss();
					
					activationTask = new ActivationTask(this);
					activationTask.execute(jobObject);
				} catch (RegistrationException exp) {
					// Validation throws before the handler is detached, so this restores the same
					// handler and the user can correct the fields and submit again.
					submitButton.setOnClickListener(this);
					UiHelper.showCenteredText(exp.getMessage(), Toast.LENGTH_SHORT);
				}
				break;
	
			default:
				break;
		}
	}

	@Override
	public final void onRegistrationResult(boolean status, RegistrationError error, String data) {
		// Reattached first, so a new submit is possible whatever the outcome.
		submitButton.setOnClickListener(this);
		String titleValue = getString(R.string.title_dlg_activation_request);
		String headerValue = getString(R.string.msg_dlg_activation_request_body1);
		
		// The license status, not the data argument, decides which success dialog appears.
		RegistrationError licenseStatus = LicenseManager.getInstance().getStatus();
			
		final int status_id = R.id.fl_detailsLayout;
		if (status) {
			// A success whose status has type 4 shows that status description in a confirmation
			// with only an OK button, and it leaves the recipient set. Any other success clears
			// the recipient and shows the registration result.
			if (licenseStatus != null
					&& licenseStatus.getType() == 4) {
				pleaseWaitDialog.dismissAllowingStateLoss();

				DlgFrgConfirmation banner = new DlgFrgConfirmation();
				banner.setTitle(titleValue);
				banner.setMessage(licenseStatus.getDescription());
				banner.setPosition(status_id);
				banner.setOkText(getString(R.string.btn_ok));
				banner.enableActivityCallback();
				banner.hideCancel();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(banner, "DlgFrgConfirmation");
				fragmentTransaction.commitAllowingStateLoss();
			}
			else {
				RegistrationMessages.setRegistrationNumber(null);
				pleaseWaitDialog.dismissAllowingStateLoss();
				
				DlgFrgRegistrationResult activationRequest = new DlgFrgRegistrationResult();
				activationRequest.setRegistrationFlow(registrationFlow);							
				activationRequest.setTitle(titleValue);
				activationRequest.setHeader(headerValue);
				activationRequest.setBody(getString(R.string.msg_dlg_registration_request_body2));				
				
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(activationRequest, "DlgFrgRegistrationResult");
				fragmentTransaction.commitAllowingStateLoss();
			}
		}else {
			// On failure the recipient stays set until onDestroy. The error is reported with 1,
			// the same value passed to createJob.
			pleaseWaitDialog.dismissAllowingStateLoss();
			RegistrationIntents.showRegistrationError(error, 1); 	
		}
	}

	@Override
	public final void updateFragment(int registrationFlow) {
		String titleValue = getString(R.string.title_dlg_activation_request);
		String headerValue = getString(R.string.msg_dlg_activation_request_body1);

		// Clears the recipient and closes the wait dialog by its tag before the result dialog
		// appears.
		RegistrationMessages.setRegistrationNumber(null);
		ProgressDialogs.dismissDialog(this,"SMSActivationResultProgress");
	
		DlgFrgRegistrationResult activationRequest = new DlgFrgRegistrationResult();
		// Uses the field read from the intent. The parameter with the same name is shadowed and
		// never read.
		activationRequest.setRegistrationFlow(this.registrationFlow);					
		activationRequest.setTitle(titleValue);
		activationRequest.setHeader(headerValue);
		activationRequest.setBody(getString(R.string.msg_dlg_registration_request_body2));
			
		// show commits the transaction itself, unlike the add and commitAllowingStateLoss pair
		// used in onRegistrationResult.
		activationRequest.show(getSupportFragmentManager(), "DlgFrgRegistrationResult");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {				
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
	}	
	
	@Override
	public void afterTextChanged(Editable s) {
		if(firstTime) {
			confirmEmailEdit.setEnabled(true);	
			confirmEmailEdit.setText("");
			firstTime = false;
		}		
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the recipient kept in RegistrationMessages so it does not outlive this screen,
		// including when no task result ever arrived.
		RegistrationMessages.setRegistrationNumber(null);
	}

}
