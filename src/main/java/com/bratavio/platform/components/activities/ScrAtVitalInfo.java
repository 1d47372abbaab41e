package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.SettingsStore;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DeviceAdminHelper;

/**
 * This is the mandatory setup step. One number is stored as both phone number 1 and the number on
 * the blocked device, together with the uninstall protection choice.
 */
public class ScrAtVitalInfo extends Activity
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContactCallback{
	
	private AntitheftSettings settingsStore;
	private ContactTarget contactMode;
	private BlockScreenUtils contactPicker;
	Button nextButton;
	private CheckBox adminCheckBox;
	AutoCompleteTextView blockMessageNumber;
	boolean numberValid;

	/**
	 * Checks whether the number shown on the blocked device is valid.
	 */
	boolean validateBlockedNumber() {
		numberValid = true;
		String number = blockMessageNumber.getText().toString();
		if (!InputValidator.getInstance().validatePhoneNumber(number).equals(ValidationResult.NONE)) {
			numberValid = false;
		}
		return numberValid;
	}

	/**
	 * onContactPicked
	 * Fills the picked number in for the block message contact.
	 * 
	 * @param contactNumber String containing selected number 
	 */
	@Override
	public final void onContactPicked(String contactNumber) {
		// The number is filled in only when the pick started from the block-message button. It is
		// written as received, even if null or empty.
		if (contactMode == ContactTarget.CONTACT_BLOCK_MSG) {
			AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.acVNoOnBlockedDev);
			tv.setText(contactNumber);
		}
	}

	/**
	 * onActivityResult
	 * Handles results of activities started for a result.
	 *  
	 * @param requestCode Request code sent by this activity to other activties
	 * @param resultCode Result code returned by other activities wrt request code
	 * @param data Intent object containing data returned other activty 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Picker results are handled only on RESULT_OK, and request code 16 is passed over.
		switch (resultCode) {
			case Activity.RESULT_OK:
				// Request code 16 is not handled by the contact picker.
				if (requestCode == 16) {
					// Do nothing
				} else {
					contactPicker.handleActivityResult(requestCode, resultCode,
														data, this, this);
				}
			break;
		}
		
		// 20 is the id passed to DialogManager.startDialog in onClick. It is handled whatever the
		// result code. CLEAR_TOP closes any activities above an existing ScrAtSettings in the
		// task.
		switch (requestCode) {
			case 20:
				Intent intent = new Intent(this, ScrAtSettings.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.finish();
			break;
		}
	}

	/**
	 * This method is called when the toggle button is checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// nothing to do
	}

	/**
	 * onClick
	 * Handles click events from buttons.
	 *  
	 * @param v View object containing reference to button that was clicked.
	 */
	public void onClick(View v) {

		// Only Buttons register this listener. The checkbox reports through onCheckedChanged
		// instead.
		Button b = (Button)v;
		String number;
		try {
			switch (b.getId()) {
				case R.id.btnContactOnBlockedDev:
					this.contactMode = ContactTarget.CONTACT_BLOCK_MSG;
					contactPicker.pickContact(this);
				break;

				case R.id.btnNext:
					// The trimmed text is saved here without validation. Only the save button's
					// enabled state gates it.
					number = blockMessageNumber.getText().toString().trim();
					boolean enable = adminCheckBox.isChecked();
					settingsStore.setVitalInfoEntered();
					settingsStore.setPhoneNumber1(number);
					
					// The number is also used as the number on the blocked device,
					// with the default block message.
					settingsStore.setNumberOnBlockedDevice(number);
					settingsStore.setBlockMessage(RecoveryStrings.getString(R.string.msg_at_default_block_screen_message));
					
					// Set mandatory fields filled
					settingsStore.setSetupComplete();
					SettingsStore.getInstance().enableService(2);

					UiHelper.updateDeviceId();
			        // The checkbox choice is recorded under "deviceAdminSetup"/"isChecked" only
			        // when device admin is supported. commit() writes synchronously.
			        if (DeviceAdminHelper.isSupported() ){
			        	Context context = Main.appContext;
				        SharedPreferences preferences = context.getSharedPreferences("deviceAdminSetup", Context.MODE_PRIVATE);
				        SharedPreferences.Editor edit = preferences.edit();
				        if(enable){
					        DeviceAdminHelper.getInstance().enableReceiver();
				        	edit.putBoolean("isChecked", true);
				        } 
				        else{
				        	DeviceAdminHelper.getInstance().disableAdmin();
				        	edit.putBoolean("isChecked", false);
				        }
					    edit.commit();
					}
					
					DialogManager.startDialog(this, 20);
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * onCreate
	 * Calls when this activity instance is created.
	 *  
	 * @param icicle Bundle object.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		contactPicker = BlockScreenUtils.getInstance();
		settingsStore = AntitheftSettings.getInstance();
		
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.antitheft_vitalinfo);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
		findViewById(R.id.twoTextCustomTitle).setVisibility(View.VISIBLE);
		//Title and right hand side custom title.
		UiHelper.setTextViewStyle(this, R.id.tvTitle,
								  RecoveryStrings.getString(R.string.lbl_step3),
								  R.style.WhiteBodyText);
		UiHelper.setTextViewStyle(this, R.id.tvRightTitle,
								  RecoveryStrings.getString(R.string.lbl_mandatory_info),
								  R.style.WhiteBodyText);

		Button pickContactBlockedDevice =(Button)findViewById(R.id.btnContactOnBlockedDev);
		pickContactBlockedDevice.setBackgroundDrawable(ViewStyler.createButtonBackground());
		pickContactBlockedDevice.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setText(RecoveryStrings.getString(R.string.btn_save));
		nextButton.setOnClickListener(this);
		// Save starts disabled until the number field changes.
		UiHelper.disableButton(nextButton);
		
		// Number shown on the blocked device
		blockMessageNumber = (AutoCompleteTextView) findViewById(R.id.acVNoOnBlockedDev);
		
		ViewStyler.applyEditStyle(blockMessageNumber);
		blockMessageNumber.setHint(RecoveryStrings.getString(R.string.lbl_to));
		blockMessageNumber.setTextAppearance(this, R.style.EditFieldText);
		
		blockMessageNumber.addTextChangedListener(new VitalInfoTextWatcher(this));

		/* Select the done button on the keyboard when the AutoCompleteTextView has focus
		 * */
		blockMessageNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
		blockMessageNumber.setOnEditorActionListener(new VitalInfoEditorActionListener(this));
		UiHelper.setContactAdapter(this, blockMessageNumber);
		
		// Alternate number labels
		UiHelper.setTextViewStyle(this, R.id.tvSetNumber,
								  RecoveryStrings.getString(R.string.lbl_alternate_number),
								  R.style.BoldHeadingText);
		UiHelper.setTextViewStyle(this, R.id.tvNoToBeDisplayed,
								  RecoveryStrings.getString(R.string.lbl_displayed_on_blocked_dev),
								  R.style.WhiteNormal13);
		
		//setting uninstall secure text
		UiHelper.setTextViewStyle(this, R.id.tvUninstallProtection,
				  				  RecoveryStrings.getString(R.string.lbl_at_uninstall_protection),
				  				  R.style.BoldHeadingText);
		UiHelper.setTextViewStyle(this, R.id.tvUninstallProtectionMsg, 
				  				  RecoveryStrings.getString(R.string.msg_at_make_uninstall_secure),
				  				  R.style.WhiteNormal13);
		
		//uninstall protection check box.
		adminCheckBox = (CheckBox)findViewById(R.id.toggleDeviceAdmin);
		ViewStyler.applyEditStyle(adminCheckBox);
		// The listener is attached before the default is applied, so onCheckedChanged runs for it.
		// Non-renewable licenses take the purchased default, renewable ones the trial default.
		adminCheckBox.setChecked(false);
		adminCheckBox.setOnCheckedChangeListener(this);
		if(!LicenseManager.getInstance().isRenewable()){
			adminCheckBox.setChecked(getResources().getBoolean(R.bool.is_uninstall_secure_purchased));
		} else {
			adminCheckBox.setChecked(getResources().getBoolean(R.bool.is_uninstall_secure_trial));
		}
		
        // Link the edit box with the save button
		UiHelper.linkFocusToButton(blockMessageNumber, nextButton);
		
		// When device admin is unsupported the row is hidden, and the checkbox state is ignored on
		// save.
		if (!DeviceAdminHelper.isSupported()){
			findViewById(R.id.rlUninstallProtection).setVisibility(View.GONE);
		}
	}
}
