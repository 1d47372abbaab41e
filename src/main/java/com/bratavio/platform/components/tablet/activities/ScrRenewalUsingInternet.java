/*
 * Renews a license over the network from four fields: product key, renewal key, mobile number and
 * email. onCreate prefills and locks the product key when the license manager holds one, and shows
 * a not-connected dialog if the network check reports an error. onClick validates the fields,
 * fills a DeviceProfile, shows a please-wait dialog and runs an ActivationTask2 with the profile.
 * onRegistrationResult then dismisses that dialog and shows a confirmation, result or error
 * dialog. The serverMessage it saves is what updateFragment later formats, so updateFragment
 * depends on a result having arrived first.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.ActivationTask2;
import com.bratavio.platform.activation.ProductKeyFormatter;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationError;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.tablet.dialogs.ProgressDialogs;
import com.bratavio.platform.ui.UiHelper;

public class ScrRenewalUsingInternet extends ScrRegistrationBase{
	
	private EditText productKeyInput;
	private EditText renewalKeyInput;
	private EditText mobileNumberInput;
	private EditText emailInput;
	Button submitButton;
	
	/**
	 * Read from the launching intent and passed to every result and error dialog this screen
	 * builds.
	 */
	int registrationFlow;
	
	private String savedProductKey;
	private String savedMobileNumber;
	/**
	 * Holds the server message from the last onRegistrationResult; it stays null until the first
	 * result arrives.
	 */
	private String serverMessage;
	private String defaultEmail;
	/**
	 * True only while the renewal key field holds exactly keyLength characters; afterTextChanged
	 * recomputes it.
	 */
	private boolean renewalKeyValid;
	private int startupStatus;
	
	private ActivationTask2 submitTask = null;
	
	/**
	 * One instance is reused for every submit: onClick adds it under the tag
	 * "internetRenewalResultProgress" and each branch of onRegistrationResult dismisses it.
	 */
	private DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();
	
	private TextView.OnEditorActionListener emailActionListener = new RenewalInternetImeDoneListener(this);
	
	/**
	 * The expected key length is read from a formatter built without a field, so it comes from the
	 * same class that formats the key fields.
	 */
	private final int keyLength = new ProductKeyFormatter(null).maxLength;
	
	/**
	 * The message depends on whether the settings store reports SIM support; the dialog also gets
	 * an SMS button label and the current registration flow.
	 */
	private void showNotConnectedDialog() {
		String fMsg = SettingsStore.getInstance().isSimSupported() ? 
				getString(R.string.msg_REG_dlg_notConnectedToInternetTrySMS_for_renew) : 
				getString(R.string.msg_REG_dlg_notConnectedToInternetNoSMS_for_renew);
		
		DlgFrgRegistrationError errorDlg = new DlgFrgRegistrationError();
		errorDlg.setTitle(getString(R.string.title_REG_dlg_notConnectedToInternet));
		errorDlg.setRegistrationFlow(registrationFlow);
		errorDlg.setMessage(fMsg);
		errorDlg.setSmsButtonText(getString(R.string.btn_Renewal_useSMS));
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(errorDlg, "DlgFrgRegistrationError");
		// commitAllowingStateLoss lets this run from onCreate or after the activity state has been
		// saved, at the cost of the dialog being dropped if that state is later restored.
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Closes the dialog tagged "internetRenewalResultProgress", the tag onClick adds the wait
	 * dialog under, then shows the result built from serverMessage. Unlike the handlers below, it
	 * uses show(), which commits without allowing state loss.
	 */
	@Override
	public final void updateFragment(int flowType) {
		String msgTitle = getString(R.string.title_dlg_renewal_result);
		String msgHead = getString(R.string.msg_dlg_registration_result_head);
		String message = getString(R.string.msg_dlg_registration_result_body1) +
				RegistrationIntents.reformatDate(serverMessage);

		ProgressDialogs.dismissDialog(this, "internetRenewalResultProgress");
		
		DlgFrgRegistrationResult resultDlg = new DlgFrgRegistrationResult();
		resultDlg.setRegistrationFlow(registrationFlow);
		resultDlg.setTitle(msgTitle);
		resultDlg.setHeader(msgHead);
		resultDlg.setBody(message);
		
		resultDlg.show(getSupportFragmentManager(), "DlgFrgRegistrationResult");
	}
	
	@Override
	public final void onRegistrationResult(boolean success, RegistrationError listenerStatus, String serverMsg) {
		// Reattaching first means every outcome, success or failure, lets the user submit again.
		submitButton.setOnClickListener(ScrRenewalUsingInternet.this);	
		serverMessage = serverMsg;
		
		String msgTitle = getString(R.string.title_dlg_renewal_result);
		String msgHead = getString(R.string.msg_dlg_registration_result_head);
			
		LicenseManager myLicenseManager = LicenseManager.getInstance();
		// On success the branch is chosen from the license manager's own status, not the
		// listenerStatus argument. A status of type 4 shows its description in a confirmation that
		// cannot be cancelled and has only an OK button.
		RegistrationError theStatus = myLicenseManager.getStatus();
		
		if(success) {
			if(theStatus != null && theStatus.getType() == 4){
				waitDialog.dismissAllowingStateLoss();
				
				DlgFrgConfirmation confirmationDlg = new DlgFrgConfirmation();
				confirmationDlg.setTitle(getString(R.string.app_name));
				confirmationDlg.setMessage(theStatus.getDescription());
				confirmationDlg.setPosition(R.id.fl_detailsLayout);
				confirmationDlg.setOkText(getString(R.string.btn_ok));
				confirmationDlg.hideCancel();
				confirmationDlg.setCancelable(false);
			
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(confirmationDlg, "DlgFrgConfirmation");
				ft.commitAllowingStateLoss();
			} else {
				waitDialog.dismissAllowingStateLoss();
				
				String msg = getString(R.string.msg_dlg_registration_result_body1) +
						RegistrationIntents.reformatDate(serverMsg);
				
				DlgFrgRegistrationResult resultDlg = new DlgFrgRegistrationResult();
				resultDlg.setRegistrationFlow(registrationFlow);
				resultDlg.setTitle(msgTitle);
				resultDlg.setHeader(msgHead);
				resultDlg.setBody(msg);
						
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(resultDlg, "DlgFrgRegistrationResult");
				ft.commitAllowingStateLoss();
			}
		} else {
			// On failure the argument status decides: type 5 reopens the not-connected dialog, and
			// anything else, including null, goes to RegistrationIntents.showRegistrationError
			// with 2.
			if(listenerStatus != null && listenerStatus.getType() == 5) {
				waitDialog.dismissAllowingStateLoss();
				showNotConnectedDialog();
			} else {
				waitDialog.dismissAllowingStateLoss();
				RegistrationIntents.showRegistrationError(listenerStatus, 2);
			}
		}
	}
	
	/**
	 * Only the renewal key's editable updates the flag; the product key field also reports here
	 * when it is editable, and those calls are ignored. For example, a renewal key one character
	 * short of keyLength leaves renewalKeyValid false.
	 */
	public void afterTextChanged(Editable src) {
		if(src.equals(renewalKeyInput.getEditableText())) 
			renewalKeyValid = renewalKeyInput.getText().length() == keyLength;
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    	
	/**
	 * Every close that goes through finish, including the default back-button path, reports
	 * RESULT_OK to the caller.
	 */
	public void finish(){
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	
	public void onClick(View v) {
		DeviceProfile deviceProfileObj;
		
		switch (v.getId()) {
		case R.id.btn_submit:
			// The checks run in order: product key, renewal key against the product key, mobile
			// number, then email. The first to throw RegistrationException stops the submit before
			// a job is created or the button is detached.
			try {
				String enteredProductKey = productKeyInput.getText().toString();
				String enteredRenewalKey = renewalKeyInput.getText().toString();
				String enteredMobileNum = mobileNumberInput.getText().toString();
				String enteredEmailAddr = emailInput.getText().toString();
				
				RegistrationValidator registrationValidator = new RegistrationValidator();
				RegistrationValidator.validateProductKey(enteredProductKey);
				RegistrationValidator.validateRenewalKey(enteredProductKey, enteredRenewalKey);
				RegistrationValidator.validateNumber(enteredMobileNum);
				registrationValidator.validateEmail(enteredEmailAddr);
				
				LicenseManager licenseManager = LicenseManager.getInstance();
				// The job comes from createJob(2) and is marked setType(2). The product key,
				// renewal key, mobile number and email go into setActivationTime, setDeviceId,
				// setMobileNumber and setUserName, in that order.
				deviceProfileObj = licenseManager.createJob(2);
				deviceProfileObj.setActivationTime(enteredProductKey);
				deviceProfileObj.setDeviceId(enteredRenewalKey);
				deviceProfileObj.setMobileNumber(enteredMobileNum);	
				deviceProfileObj.setUserName(enteredEmailAddr);
				deviceProfileObj.setType(2);
				   
				// Detaching the listener before the task starts stops repeated taps from sending a
				// second request. onRegistrationResult reattaches it.
				submitButton.setOnClickListener(null);
				waitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
				
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(waitDialog, "internetRenewalResultProgress");
				ft.commitAllowingStateLoss();
				      
				submitTask = new ActivationTask2(this);
				// Main.lastActivity is set to this screen's class before execute, so
				// the task runs with it already set.
				Class classObj = getClass();
				Main.lastActivity = classObj;
				submitTask.execute(deviceProfileObj);
			} catch (RegistrationException e) {
				submitButton.setOnClickListener(ScrRenewalUsingInternet.this);
				UiHelper.showCenteredText(e.getMessage(), 0);
			}
			break;
		 default:
			 break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}
	
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		    
		setContentView(R.layout.tablet_renew_license_using_internet);
		
		Intent savedIntent = this.getIntent();
		Bundle argsSet = savedIntent.getExtras();
		
		// The launching intent must carry extras, because getExtras returns null otherwise and
		// this line throws; a missing registrationFlow key reads as 0.
		registrationFlow = argsSet.getInt("registrationFlow");

		LicenseManager myLicenseManager = LicenseManager.getInstance();
		// The saved secondary serial and customer id prefill the product key and mobile number
		// fields below.
		savedProductKey = myLicenseManager.getSecondarySerial();
		savedMobileNumber = myLicenseManager.getCustomerId();
		
		defaultEmail = RegistrationIntents.getGoogleAccountName();
		
		productKeyInput = (EditText) findViewById(R.id.et_product_key);
		renewalKeyInput = (EditText) findViewById(R.id.et_renewal_key);
		
		renewalKeyInput.addTextChangedListener(this);
		renewalKeyInput.addTextChangedListener(new ProductKeyFormatter(renewalKeyInput));
		
		mobileNumberInput = (EditText) findViewById(R.id.et_mobile_number);
		emailInput = (EditText) findViewById(R.id.et_email_address);
		emailInput.setOnEditorActionListener(emailActionListener);
		
		submitButton = (Button)findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// With a saved key, the formatter is attached before setText so it sees the stored key,
		// then the field is locked and the email field gets the Google account name. Without one,
		// the field stays editable and this screen also watches it.
		if((savedProductKey != null) && savedProductKey.length() > 0) {
			productKeyInput.addTextChangedListener(new ProductKeyFormatter(productKeyInput));
	
			productKeyInput.setText(savedProductKey);
			productKeyInput.setEnabled(false);
			productKeyInput.setFocusable(false);
			
			mobileNumberInput.setText(savedMobileNumber);
			emailInput.setText(defaultEmail);
		} else {
			productKeyInput.addTextChangedListener(new ProductKeyFormatter(productKeyInput));
			productKeyInput.addTextChangedListener(this);
		}
		
		// Runs the watcher once by hand so renewalKeyValid matches the field's starting text,
		// since no edit event has fired yet.
		afterTextChanged(renewalKeyInput.getEditableText());
		
		// A nonzero network error code at start is kept in startupStatus and immediately shows the
		// not-connected dialog.
		int connStatus = CommunicationManager.getNetworkError();
        startupStatus = connStatus;
        if(0 != connStatus) {
        	showNotConnectedDialog();
        }
	}
	public void onTextChanged(CharSequence s, int start, int before, int count){}

}
