/*
 * Runs the SMS free-trial request: it collects a recipient, name and e-mail entered twice,
 * validates them, and starts an ActivationTask on a DeviceProfile job from createJob(3). Setup,
 * state saving, the e-mail watcher and the submit steps match ScrSmsActivation, but there is no
 * product key field. The cloud security option also needs a second push flag. On success,
 * onRegistrationResult may write a marker into system settings before showing the result dialog.
 * In this class only onRegistrationResult dismisses the wait dialog.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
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
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.tablet.dialogs.InfoDialog;
import com.bratavio.platform.tablet.dialogs.ProgressDialogs;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.TextUtil;

public class ScrSmsFreeTrialActivation extends ScrRegistrationBase {

	TextView headerText;
	Button submitButton;	
	TableRow smsToRow;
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
	 * Stays true until the first edit of the e-mail field. It is kept across recreation as
	 * "firstTimeValue".
	 */
	private boolean firstTime = true;
	/**
	 * Added in onClick under "SMSFreeTrialResultProgress" and dismissed in both branches of
	 * onRegistrationResult.
	 */
	private DlgFrgPleaseWait pleaseWaitDialog = new DlgFrgPleaseWait();	

	private final int defaultValue = new ProductKeyFormatter(null).maxLength;

	private View.OnLongClickListener emailLongClickListener = new ConsumeTrialLongClickListener(
			this);

	private View.OnLongClickListener headerLongClickListener = new ShowTrialHelpLongClickListener(
			this);

	private View.OnFocusChangeListener emailFocusListener = new ClearTrialNumberOnFocusListener(
			this);

	private View.OnFocusChangeListener confirmEmailFocusListener = new ClearTrialCodeOnFocusListener(
			this);

	private TextView.OnEditorActionListener emailEditorListener = new TrialNumberImeActionListener(
			this);

	private TextView.OnEditorActionListener confirmEmailEditorListener = new TrialCodeImeActionListener(
			this);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			firstTime = savedInstanceState.getBoolean("firstTimeValue");
		}		

		// Passed unchanged to the DlgFrgRegistrationResult shown after a successful request.
		registrationFlow = this.getIntent().getExtras().getInt("registrationFlow");
    	
    	clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    	
		setContentView(R.layout.tablet_free_trial_sms);		
		
		headerText = (TextView) this.findViewById(R.id.header_txt);
		headerText.setOnLongClickListener(headerLongClickListener);
				
		smsToRow = (TableRow) this.findViewById(R.id.tr_send_smsto);			
		submitButton = (Button) this.findViewById(R.id.btn_submit);			
		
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
		// With an account name, both e-mail fields start filled. Otherwise the confirm field is
		// enabled for typing.
		if (prefilledEmail != null) {
			emailEdit.setText(prefilledEmail);
			confirmEmailEdit.setText(prefilledEmail);
		} else
			confirmEmailEdit.setEnabled(true);
		
		// Added after pre-filling, so those setText calls do not trigger afterTextChanged.
		emailEdit.addTextChangedListener(this);	
		// Both flags must hold for the row to appear. onClick tests the same pair before reading
		// the checkbox, so the flag stays false whenever the row is hidden.
		if(BuildInfo.isPushAllowed() && BuildInfo.isPushAllowedInTrial()) {
			findViewById(R.id.rl_cloud_based_security).setVisibility(View.VISIBLE);
		}		
		
		activationState = new RegistrationValidator();
		if(!activationState.isRegistered()) {
			String title = Main.appContext.getString(R.string.msg_sms_activation_notification1);
			final String body = Main.appContext.getString(R.string.msg_sms_activation_notification2);			
			InfoDialog dialog =  new InfoDialog(this, "", title, body);
			ProgressDialogs.showDialog(this, dialog, "SMSValidationFailure");
		}					
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads firstTime back, and onRestoreInstanceState reads the enabled flag.
		outState.putBoolean("firstTimeValue", firstTime);
		outState.putBoolean("confirmEmailEnabled", confirmEmailEdit.isEnabled());		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Detaching the watcher keeps the restored e-mail text from enabling and clearing the
		// confirm field.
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
					// The recipient is taken as typed, while the name and both e-mails are trimmed
					// before the checks.
					String smsTo = smsToEdit.getText().toString();
					String userName = userNameEdit.getText().toString().trim();
					String email = emailEdit.getText().toString().trim();
					String confirmEmail = confirmEmailEdit.getText().toString().trim(); 
	
					// The first failing check throws RegistrationException, and nothing below it
					// in the try block runs.
					activationState.validateRecipientNumber(smsTo);
					activationState.validateName(userName);
					activationState.validateEmail(email);
					activationState.validateEmailMatch(email, confirmEmail);
	
					boolean notifyOnUpdateCheck = false;
					if (BuildInfo.isPushAllowed() && BuildInfo.isPushAllowedInTrial()) {
						CheckBox checkBox = (CheckBox) findViewById(R.id.cb_cloud_based_security);
						notifyOnUpdateCheck = checkBox.isChecked();
					}
	
					// No product key is set on this job. Only the name, the e-mail and the push
					// choice are filled in.
					DeviceProfile jobObject = LicenseManager.getInstance()
							.createJob(3);
					jobObject.setType(1);
					jobObject.setImsi(userName);
					jobObject.setUserName(email);
					jobObject.setPendingSync(notifyOnUpdateCheck);
	
					// The recipient stays in RegistrationMessages until a success or onDestroy
					// clears it.
					RegistrationMessages.setRegistrationNumber(smsTo);
					// Detached so a second submit cannot start while the task runs.
					// onRegistrationResult and the validation catch attach it again.
					submitButton.setOnClickListener(null);
					
					pleaseWaitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
					FragmentTransaction pleaseWaitDialogTransaction = getSupportFragmentManager().beginTransaction();
					pleaseWaitDialogTransaction.add(pleaseWaitDialog, "SMSFreeTrialResultProgress");
					pleaseWaitDialogTransaction.commitAllowingStateLoss();
					
					activationTask = new ActivationTask(this);
					activationTask.execute(jobObject);
				} catch (RegistrationException exp) {
					// Validation throws before the handler is detached, so the user can fix the
					// fields and submit again.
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
		// Reattached first, so a new submit works after either outcome.
		submitButton.setOnClickListener(this);
				
		if (status) {
			final Resources res = Main.appContext.getResources();
			// Record the trial on this device when only one free trial is allowed
			if (!res.getBoolean(R.bool.multiple_free_trial_allowed)) {   
				// The setting key and its value are both the MD5 hex of the package name, so the
				// marker is the same on each run for this package.
				Settings.System.putString(Main.appContext.getContentResolver(), TextUtil.md5Hex(Main.appContext.getPackageName()), TextUtil.md5Hex(Main.appContext.getPackageName()));	
			}
			
			String titleValue = getString(R.string.title_dlg_free_trial_request);
			String headerValue = getString(R.string.msg_dlg_free_trial_request_body1);
			
			// The recipient is cleared only on success. After a failure, onDestroy clears it.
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
		}else {
			pleaseWaitDialog.dismissAllowingStateLoss();
			// The error is reported with 3, the same value given to createJob.
			RegistrationIntents.showRegistrationError(error, 3); 	
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {				
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
	}	
	
	@Override
	public void afterTextChanged(Editable s) {
		// Only the first e-mail edit enables and empties the confirm field. After that, firstTime
		// is false and later edits leave it untouched.
		if(firstTime) {
			confirmEmailEdit.setEnabled(true);	
			confirmEmailEdit.setText("");
			firstTime = false;
		}		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the stored recipient when the screen goes away, whatever state the task reached.
		RegistrationMessages.setRegistrationNumber(null);
	}

}
