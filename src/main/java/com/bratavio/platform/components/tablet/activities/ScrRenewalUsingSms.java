/*
 * Requests a license renewal by SMS from the product key, the renewal key, an SMS recipient and an
 * email. onCreate reads the flow, prefills and locks the product key when the license manager
 * holds one, and wires the Done key of the email field to the submit button. onClick validates the
 * input and builds a DeviceProfile whose mobile number is the saved customer id rather than typed
 * input. It stores the recipient through RegistrationMessages.setRegistrationNumber and runs an
 * ActivationTask2. updateFragment, the plain success branch of onRegistrationResult and onDestroy
 * each clear that stored recipient.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.ActivationTask2;
import com.bratavio.platform.activation.ProductKeyFormatter;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationMessages;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.tablet.dialogs.ProgressDialogs;
import com.bratavio.platform.ui.UiHelper;

public class ScrRenewalUsingSms extends ScrRegistrationBase implements
		TextView.OnEditorActionListener, TextWatcher, View.OnClickListener {
	private EditText smsRecipientInput;
	private EditText productKeyInput;
	TextView headerText;
	private EditText renewalKeyInput;
	private EditText emailInput;
	TableRow smsRow;
	private Button submitButton;
	
	int registrationFlow; 
	
	/**
	 * Set from the license manager's secondary serial in onCreate and overwritten by the field
	 * text on each submit.
	 */
	String productKey;
	String renewalKey;
	String smsRecipient;
	String emailAddress;
	/**
	 * Taken from the license manager's customer id; no field on this screen shows or edits it.
	 */
	String savedMobileNumber;
	String defaultEmail;
	
	private RegistrationValidator keyValidator;
	private ActivationTask2 submitTask	= null;
	/**
	 * Reused for every submit under the tag "SMSRenewalResultProgress", which updateFragment also
	 * dismisses.
	 */
	private DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();
	private View.OnLongClickListener headerLongClickListener = new RenewalSmsLongClickListener(this);
	private final int keyLength = new ProductKeyFormatter(null).maxLength;
	
	/**
	 * Clears the stored registration number before closing the progress dialog, then shows a
	 * request result built only from fixed strings, with no server message.
	 */
	@Override
	public final void updateFragment(final int flowType) {
		String msgTitle	= getString(R.string.title_dlg_renewal_request);
		String msgHead	= getString(R.string.msg_REN_dlg_request_body1);
		String message	= getString(R.string.msg_dlg_registration_request_body2);
		
		RegistrationMessages.setRegistrationNumber(null);
		
		ProgressDialogs.dismissDialog(this, "SMSRenewalResultProgress");
		
		DlgFrgRegistrationResult resultDlg = new DlgFrgRegistrationResult();
		resultDlg.setRegistrationFlow(registrationFlow);
		resultDlg.setTitle(msgTitle);
		resultDlg.setHeader(msgHead);
		resultDlg.setBody(message);
		
		resultDlg.show(getSupportFragmentManager(), "DlgFrgRegistrationResult");
	}
	
	@Override
	public final void onRegistrationResult(boolean success, RegistrationError listenerStatus, String serverMsg) {
		// Reattaching first lets the user submit again after any outcome.
		submitButton.setOnClickListener(ScrRenewalUsingSms.this);			
		
		String msgTitle = getString(R.string.title_dlg_renewal_request);
		String msgHead = getString(R.string.msg_REN_dlg_request_body1);
		
		LicenseManager myLicenseManager = LicenseManager.getInstance();
		// On success the branch depends on the license manager's status. Type 4 shows its
		// description in a non-cancellable confirmation with only OK. Anything else clears the
		// registration number and shows the fixed request result.
		RegistrationError theStatus = myLicenseManager.getStatus();
		
		if(success) {
			if(theStatus != null && theStatus.getType() == 4){
				waitDialog.dismissAllowingStateLoss();
				
				DlgFrgConfirmation confirmationDlg = new DlgFrgConfirmation();
				confirmationDlg.setTitle(msgTitle);
				confirmationDlg.setMessage(theStatus.getDescription());
				confirmationDlg.setPosition(R.id.fl_detailsLayout);
				confirmationDlg.setOkText(getString(R.string.btn_ok));
				confirmationDlg.hideCancel();
				confirmationDlg.setCancelable(false);
			
				confirmationDlg.show(getSupportFragmentManager(), "DlgFrgConfirmation");
			} else {
				RegistrationMessages.setRegistrationNumber(null);
				waitDialog.dismissAllowingStateLoss();
				
				DlgFrgRegistrationResult resultDlg = new DlgFrgRegistrationResult();
				resultDlg.setRegistrationFlow(registrationFlow);
				resultDlg.setTitle(msgTitle);
				resultDlg.setHeader(msgHead);
				resultDlg.setBody(getString(R.string.msg_dlg_registration_request_body2));
				
				resultDlg.show(getSupportFragmentManager(), "DlgFrgRegistrationResult");
			}
		} else {
			// Every failure status, type 5 included, goes to showRegistrationError with 2; this
			// screen has no separate not-connected dialog.
			waitDialog.dismissAllowingStateLoss();
			RegistrationIntents.showRegistrationError(listenerStatus, 2);
		}
	}
		
	public void afterTextChanged(Editable s) {}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    	
	/**
	 * Every close through finish, including the default back path, returns RESULT_OK to the
	 * caller.
	 */
	public void finish(){
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			try {
				productKey = productKeyInput.getText().toString();
				renewalKey = renewalKeyInput.getText().toString();
				smsRecipient = smsRecipientInput.getText().toString();
				emailAddress = emailInput.getText().toString();
				
				RegistrationValidator registrationValidator = new RegistrationValidator();
				// The checks run in order: product key, then renewal key against the product key,
				// then email. A thrown RegistrationException skips the rest of the submit.
				RegistrationValidator.validateProductKey(productKey);
				RegistrationValidator.validateRenewalKey(productKey, renewalKey);
				
				// The saved mobile number is validated only when it is non-null and the license is
				// activated. Otherwise it is passed to the profile unchecked, even when null.
				if(savedMobileNumber != null) {
					LicenseManager licenseManager = LicenseManager.getInstance();
					if(licenseManager.isActivated())
						RegistrationValidator.validateNumber(savedMobileNumber);
				}
				
				registrationValidator.validateEmail(emailAddress);
				
				LicenseManager licenseManager = LicenseManager.getInstance();
				DeviceProfile deviceProfileObj = licenseManager.createJob(2);
				deviceProfileObj.setActivationTime(productKey);
				deviceProfileObj.setDeviceId(renewalKey);
				
				deviceProfileObj.setMobileNumber(savedMobileNumber);	
				deviceProfileObj.setUserName(emailAddress);
				// The job is created with createJob(2) but marked setType(1), where the internet
				// screen uses 2.
				deviceProfileObj.setType(1);
				
				// Detaching the listener blocks repeated taps while the task runs;
				// onRegistrationResult reattaches it.
				submitButton.setOnClickListener(null);
				// The recipient is stored before the task is started, so it is already set when
				// the task runs.
				RegistrationMessages.setRegistrationNumber(smsRecipient);
				waitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
				
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(waitDialog, "SMSRenewalResultProgress");
				ft.commitAllowingStateLoss();
				
				submitTask = new ActivationTask2(this);
				submitTask.execute(deviceProfileObj);
			} catch (RegistrationException e) {
				// Reattaches the listener so the user can correct the field and submit again, and
				// shows the exception message as centered text.
				submitButton.setOnClickListener(ScrRenewalUsingSms.this);
				UiHelper.showCenteredText(e.getMessage(), 0);
			}
			break;
		 default:
			 break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tablet_renew_license_using_sms);

		
		Intent savedIntent = this.getIntent();
		Bundle argsSet = savedIntent.getExtras();
		
		// The launching intent must carry extras or this line throws; a missing registrationFlow
		// key reads as 0.
		registrationFlow = argsSet.getInt("registrationFlow");
		
		headerText = (TextView) findViewById(R.id.header_txt);
		headerText.setOnLongClickListener(headerLongClickListener);
		
		smsRow = (TableRow) findViewById(R.id.tr_send_smsto);  
  
		LicenseManager myLicenseManager = LicenseManager.getInstance();
		productKey = myLicenseManager.getSecondarySerial();
		savedMobileNumber = myLicenseManager.getCustomerId();
		
		defaultEmail = RegistrationIntents.getGoogleAccountName();
		
		smsRecipientInput = (EditText) findViewById(R.id.et_send_smsto);
		productKeyInput = (EditText) findViewById(R.id.et_product_key);
		renewalKeyInput = (EditText) findViewById(R.id.et_renewal_key);
		
		renewalKeyInput.addTextChangedListener(this);
		renewalKeyInput.addTextChangedListener(new ProductKeyFormatter(renewalKeyInput));
		
		emailInput = (EditText) findViewById(R.id.et_email_address);
		emailInput.setOnEditorActionListener(this);

		// With a saved key, the formatter is attached before setText so it sees the stored key,
		// then the field is locked and the email is prefilled. Otherwise the field stays editable
		// and this screen also watches it. No mobile number field is filled here.
		if((productKey != null) && productKey.length() > 0) {
			productKeyInput.addTextChangedListener(new ProductKeyFormatter(productKeyInput));
			
			productKeyInput.setText(productKey);
			productKeyInput.setEnabled(false);
			productKeyInput.setFocusable(false);
			
			emailInput.setText(defaultEmail);
		} else {
			productKeyInput.addTextChangedListener(new ProductKeyFormatter(productKeyInput));
			productKeyInput.addTextChangedListener(this);
		}
		
		submitButton = (Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		
		keyValidator = new RegistrationValidator();
		RegistrationValidator.isRegistered();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing here stops a recipient left by a pending or abandoned request from outliving
		// this screen.
		RegistrationMessages.setRegistrationNumber(null);
	}
	
	/**
	 * The keyboard Done action, or any key event carrying the Enter key code, clicks submit and
	 * reports the action as handled. While a request is pending the button has no click listener,
	 * so that click does nothing.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean hadler = false;
		
		if (actionId == EditorInfo.IME_ACTION_DONE || 
				((event != null) &&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
			submitButton.performClick();	       
	        hadler = true;
			
		}
		
		return hadler;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count){}
	
}
