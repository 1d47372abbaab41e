/*
 * An activity that lets the user choose phone numbers for one of two screen modes, picked by the
 * CURRENT_SCREEN intent extra: two numbers stored for SIM change notification, or one number shown
 * on the blocked device screen. Each number slot has a read-only name and number pair and an
 * auto-complete edit box. The show...Edit methods switch a slot into edit mode, and
 * showContactViews switches both slots back. Numbers picked from contacts arrive through
 * onActivityResult and onContactPicked and are held in pendingNumberOne/Two until a save writes
 * them to AntitheftSettings. updateSaveButtonState gates the save button on InputValidator
 * results.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ValidationResult;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Implements ContactCallback so that the shared contact picker, given this activity in
 * onActivityResult, can hand a picked number to onContactPicked.
 */
public class ScrAtSimChgNotification extends Activity implements ContactCallback {	
	BlockScreenUtils contactPicker;
	AutoCompleteTextView numberOneEdit;
	AutoCompleteTextView numberTwoEdit;
	TextView nameOneView;
	TextView numberOneView;
	TextView nameTwoView;
	TextView numberTwoView;
	Button nextButton;
	
	/**
	 * Shared AntitheftSettings instance, set in onCreate before the first display update. Stored
	 * numbers are read from it and saves are written to it.
	 */
	AntitheftSettings simDataStore;
	
	// Screen mode: numbers for the SIM change notification, or the
	// number shown on the blocked device screen.
	NotificationScreenType screenMode;
	
	//whether the entries are valid to be saved or not.
	boolean canSave;
	
	/**
	 * Numbers picked from contacts but not yet saved. While one is non-null it is displayed
	 * instead of the stored number. The save methods clear it only when that slot's edit box is
	 * visible.
	 */
	String pendingNumberOne = null;
	String pendingNumberTwo = null;

	// Indicate the currently edited contact slot.
	ContactSlot contactSlot;
	
	// Whether updateDisplayedNumbers() refreshes only the edited contact slot
	private boolean skipNextRefresh;
	/**
	 * Intent extra key whose string value onCreate compares with the two mode names.
	 */
	private String screenExtraKey = "CURRENT_SCREEN";
	
	/**
	 * Resolves each slot's number as the pending pick when set, otherwise as the stored value for
	 * the current mode, and looks up its contact display name. It then writes the name and number
	 * into the text views and the edit box. In blocked device mode slot two resolves to null, so a
	 * full refresh clears slot two's views.
	 */
	final void updateDisplayedNumbers() {
		String number1_Name, number1_Number, number2_Name, number2_Number;
		number1_Name = number1_Number = number2_Name = number2_Number = null;
		
		// Fetch number(s) to be displayed
		if (screenMode == NotificationScreenType.NUMBERS_FOR_SIM_CHANGE_NOTIFICATION) {
			
			number1_Number = (pendingNumberOne == null ? 
							  simDataStore.getPhoneNumber1() : pendingNumberOne);
			number1_Name = ContactLookup.getDisplayNameForNumber(number1_Number);
			
			number2_Number = (pendingNumberTwo == null ?
							  simDataStore.getPhoneNumber2() : pendingNumberTwo);
			number2_Name = ContactLookup.getDisplayNameForNumber(number2_Number);
			
		} else if (screenMode == NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN) {
			// No 2nd number is displayed in this mode
			number1_Number = (pendingNumberOne == null ?
							  simDataStore.getNumberOnBlockedDevice() : pendingNumberOne);
			number1_Name = ContactLookup.getDisplayNameForNumber(number1_Number);
		}

		// The partial-refresh flag is consumed here, so only the call right after onContactPicked
		// skips the other slot. If contactSlot matches neither slot, neither slot is redrawn.
		if (skipNextRefresh) {
			// Only update the edited number part if refreshing the display is NOT desired.
			skipNextRefresh = false;
			if (contactSlot == ContactSlot.CONTACT_ONE) {
				nameOneView.setText(number1_Name);
				numberOneView.setText(number1_Number);
				numberOneEdit.setText(number1_Number);
			} else if (contactSlot == ContactSlot.CONTACT_TWO) {
				nameTwoView.setText(number2_Name);
				numberTwoView.setText(number2_Number);
				numberTwoEdit.setText(number2_Number);
			}
		}
		else {
			// Refresh both the name/number and the edit box.
			nameOneView.setText(number1_Name);
			numberOneView.setText(number1_Number);
			numberOneEdit.setText(number1_Number);
			
			nameTwoView.setText(number2_Name);
			numberTwoView.setText(number2_Number);
			numberTwoEdit.setText(number2_Number);
		}
	}
	
	/** 
	 * Sets the style and theme for the given Auto complete Text view instance.
	 * 
	 * @param valueHolder intance of the auto complete Text view who's style 
	 * is to be set.
	 */
	private void setupNumberField(AutoCompleteTextView valueHolder){
		ViewStyler.applyEditStyle(valueHolder);
		valueHolder.setHint(RecoveryStrings.getString(R.string.lbl_to));
		valueHolder.setTextAppearance(this, R.style.EditFieldText);
		UiHelper.setContactAdapter(this, valueHolder);
	}
	
	/**
	 * Each edit box gets its own NumberEditorActionListener, which receives both this activity and
	 * that editor.
	 */
	private void attachEditorListener(final EditText editor) {
		editor.setOnEditorActionListener(new NumberEditorActionListener(this, editor));
	}
	
	// Enables the save button only when the entered numbers can be saved.
	void updateSaveButtonState() {
		// A visible edit box is judged by InputValidator, where ValidationResult.NONE means no
		// error. A hidden box counts as valid when the matching stored number is non-null and
		// non-empty. Example: in blocked device mode, with box one hidden and a stored
		// blocked-device number, numberOneValid is true.
		boolean numberOneValid;
		if (numberOneEdit.getVisibility() == View.VISIBLE) {
			String number = numberOneEdit.getText().toString();
			numberOneValid = InputValidator.getInstance().validatePhoneNumber(number).equals(ValidationResult.NONE);
		} else {
			String number = (screenMode == NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN ?
							 simDataStore.getNumberOnBlockedDevice() : simDataStore.getPhoneNumber1());
			numberOneValid = (number != null && !number.equals(""));
		}
		
		boolean numberTwoValid;
		if (numberTwoEdit.getVisibility() == View.VISIBLE) {
			String number = numberTwoEdit.getText().toString();
			numberTwoValid = InputValidator.getInstance().validatePhoneNumber(number).equals(ValidationResult.NONE);
		} else {
			// Slot two is always checked against the second SIM change number; in blocked device
			// mode its result is ignored below.
			String number = simDataStore.getPhoneNumber2();
			numberTwoValid = (number != null && !number.equals(""));
		}
		
		// In SIM change mode both slots must be valid, except that an empty slot-two box passes
		// when slot one is valid, and the reverse. Example: slot one holds a valid number and box
		// two is empty, so numberTwoValid becomes true and saving is enabled.
		if (screenMode != NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN) {
			// An empty field is accepted when the other one is valid.
			if (numberOneValid && numberTwoEdit.getText().toString().equals(""))
				numberTwoValid = true;
			if (numberTwoValid && numberOneEdit.getText().toString().equals(""))
				numberOneValid = true;
			numberOneValid = numberOneValid && numberTwoValid;
		}
		
		// Only numberOneValid reaches canSave; in SIM change mode it already includes slot two's
		// result.
		canSave = numberOneValid;
		if (canSave)
			UiHelper.enableButton(nextButton);
		else
			UiHelper.disableButton(nextButton);
	}
	
	private void attachTextWatcher(AutoCompleteTextView editor) {
		// Each box gets its own NotificationTextWatcher, which receives this activity.
		editor.addTextChangedListener(new NotificationTextWatcher(this));
	}

	/**
	 * Seeds the box with the stored number for the current mode rather than any pending pick.
	 */
	void showNumberOneEdit() {
		numberOneEdit.setVisibility(View.VISIBLE);
		if (screenMode == NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN) {
			numberOneEdit.setText(simDataStore.getNumberOnBlockedDevice());
		} else if (screenMode == NotificationScreenType.NUMBERS_FOR_SIM_CHANGE_NOTIFICATION) {
			numberOneEdit.setText(simDataStore.getPhoneNumber1());
		}
		nameOneView.setVisibility(View.GONE);
		numberOneView.setVisibility(View.GONE);
	}

	/**
	 * Leaves edit mode for both slots at once if either box is visible. It reports whether
	 * anything changed, so the Back key handler can decide whether to consume the key. Boxes
	 * become INVISIBLE, which the visibility checks elsewhere treat as not visible.
	 */
	final boolean showContactViews() {
		boolean dialogChanged = false;
		
		if ((numberOneEdit.getVisibility() == View.VISIBLE) ||
			(numberTwoEdit.getVisibility() == View.VISIBLE)) {
			numberOneEdit.setVisibility(View.INVISIBLE);
			numberTwoEdit.setVisibility(View.INVISIBLE);
			nameOneView.setVisibility(View.VISIBLE);
			nameTwoView.setVisibility(View.VISIBLE);
			numberOneView.setVisibility(View.VISIBLE);
			numberTwoView.setVisibility(View.VISIBLE);
			dialogChanged = true;
		}
		return dialogChanged;
	}
	
	/**
	 * Only SIM change mode seeds the box with the stored second number; in the other mode the box
	 * keeps its current text.
	 */
	void showNumberTwoEdit() {
		if (screenMode == NotificationScreenType.NUMBERS_FOR_SIM_CHANGE_NOTIFICATION) {
			numberTwoEdit.setText(simDataStore.getPhoneNumber2());
		}
		numberTwoEdit.setVisibility(View.VISIBLE);
		nameTwoView.setVisibility(View.GONE);
		numberTwoView.setVisibility(View.GONE);
	}
	
	// Stores both SIM change numbers; fails when they are the same number.
	boolean saveSimChangeNumbers() {
		// Each number comes from its visible edit box, trimmed; otherwise from the pending pick;
		// otherwise from storage. Example: box one is visible with " 555 " and box two is hidden
		// with no pick, which gives numberOne "555" and numberTwo the stored second number.
		String numberOne;
		if (numberOneEdit.getVisibility() == View.VISIBLE) {
			numberOne = numberOneEdit.getText().toString().trim();
			pendingNumberOne = null;
		} else if (pendingNumberOne == null) {
			numberOne = simDataStore.getPhoneNumber1();
		} else {
			numberOne = pendingNumberOne;
		}
		
		String numberTwo;
		if (numberTwoEdit.getVisibility() == View.VISIBLE) {
			numberTwo = numberTwoEdit.getText().toString().trim();
			pendingNumberTwo = null;
		} else if (pendingNumberTwo == null) {
			numberTwo = simDataStore.getPhoneNumber2();
		} else {
			numberTwo = pendingNumberTwo;
		}
		
		boolean saved;
		// PhoneNumberValidator decides whether the two numbers match. On a match nothing is
		// written and false is returned, so true means both numbers were stored.
		if (PhoneNumberValidator.phoneNumbersMatch(numberOne, numberTwo)) {
			UiHelper.showCenteredText(RecoveryStrings.getString(R.string.msg_same_numbers), Toast.LENGTH_SHORT);
			saved = false;
		} else {
			simDataStore.setPhoneNumber1(numberOne);
			simDataStore.setPhoneNumber2(numberTwo);
			saved = true;
		}
		return saved;
	}
	
	/**
	 * When the edit box is hidden, the pending pick is stored as it is, or else the stored number.
	 */
	void saveBlockedDeviceNumber() {
		String number;
		if (numberOneEdit.getVisibility() == View.VISIBLE) {
			number = numberOneEdit.getText().toString().trim();
			// The pending pick is dropped because the box text is what gets stored, and
			// onContactPicked also puts the pick into that box.
			pendingNumberOne = null;
		} else {
			number = (pendingNumberOne == null ?
					  simDataStore.getNumberOnBlockedDevice() : pendingNumberOne);
		}
		simDataStore.setNumberOnBlockedDevice(number);
	}
	
	// After a save: shows the stored numbers again and confirms the save.
	void finishSetup() {
		// Runs a full refresh unless a contact pick left skipNextRefresh set; in that case only
		// the picked slot is redrawn.
		updateDisplayedNumbers();
		UiHelper.showCenteredResToast(R.string.msg_at_settings_saved, Toast.LENGTH_LONG);
	}
	
	@Override
	public final void onContactPicked(String contactNumber) {
		// contactNumber may be null or empty.
		if ((contactNumber != null) && (! contactNumber.equals(""))) {
			/* Make the next updateDisplayedNumbers() refresh only the
			 * picked contact slot.
			 */
			skipNextRefresh = true;
			
			// The pick becomes the pending number for the slot being edited and is put into that
			// slot's box. If no slot is chosen, the refresh below redraws nothing and only the
			// button state changes.
			if (contactSlot == ContactSlot.CONTACT_ONE) {
				pendingNumberOne = contactNumber;
				numberOneEdit.setText(contactNumber);
				numberOneEdit.requestFocus();
			} else if(contactSlot == ContactSlot.CONTACT_TWO) {
				pendingNumberTwo = contactNumber;
				numberTwoEdit.setText(contactNumber);
				numberTwoEdit.requestFocus();
			}
			
			updateDisplayedNumbers();
			
			// Here the button follows the displayed number views rather than
			// updateSaveButtonState, so any non-empty slot enables it.
			if (!numberOneView.getText().equals("") || !numberTwoView.getText().equals(""))
				UiHelper.enableButton(nextButton);
			else
				UiHelper.disableButton(nextButton);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, not only contact picks, goes to the shared BlockScreenUtils. This activity
		// is passed twice: as the context and as the ContactCallback.
		contactPicker.handleActivityResult(requestCode, resultCode,
											data, this, this);
	}
	
	@Override
	protected void onCreate(Bundle icicle){
		super.onCreate(icicle);
		
		// The mode must be set before anything below, since the title, the second slot, the IME
		// options and the layout visibility all branch on it. A value that matches neither name
		// leaves screenMode unset.
		String screenModeStr = this.getIntent().getStringExtra(screenExtraKey);;
		if (screenModeStr.equals("NUMBER_ON_BLOCKED_DEVICE_SCREEN")) {
			screenMode = NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN;
		} else if (screenModeStr.equals("NUMBERS_FOR_SIM_CHANGE_NOTIFICATION")) {
			screenMode = NotificationScreenType.NUMBERS_FOR_SIM_CHANGE_NOTIFICATION;
		}
		
		setContentView(R.layout.anti_theft_sim_chg_notif);

		contactPicker = BlockScreenUtils.getInstance();
		simDataStore = AntitheftSettings.getInstance();

		if(screenMode == NotificationScreenType.NUMBERS_FOR_SIM_CHANGE_NOTIFICATION){
			// Screen title
			setTitle(RecoveryStrings.getString(R.string.title_sim_chg_notification));
		} else if (screenMode == NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN) {
			// Screen title
			setTitle(RecoveryStrings.getString(R.string.title_number_on_blocked_device));
		}
		
		// Save button
		nextButton = (Button) findViewById(R.id.btnNext);
		nextButton.setText(RecoveryStrings.getString(R.string.btn_save));
		
		// The save button and the contact buttons all get ContactButtonClickListener instances
		// built with the same arguments.
		nextButton.setOnClickListener(new ContactButtonClickListener(this, (byte) 0));
		// Saving starts disabled; onContactPicked and updateSaveButtonState can enable it later.
		UiHelper.disableButton(nextButton);
		
		/*Creating contacts Picker for first section*/
		Button pickContact1 =(Button)findViewById(R.id.btnContact1);
		pickContact1.setBackgroundDrawable(ViewStyler.createButtonBackground());
		pickContact1.setOnClickListener(new ContactButtonClickListener(this, (byte) 0));
		// Slot two's contact button is wired only in SIM change mode.
		if(screenMode == NotificationScreenType.NUMBERS_FOR_SIM_CHANGE_NOTIFICATION){
			Button pickContact2=(Button)findViewById(R.id.btnContact2);
			pickContact2.setBackgroundDrawable(ViewStyler.createButtonBackground());
			pickContact2.setOnClickListener(new ContactButtonClickListener(this, (byte) 0));
		}
		    
		// Contact Name and Number Text Views
		nameOneView = (TextView)findViewById(R.id.tvContactName1);
		nameOneView.setTextAppearance(this, R.style.ListItemHeading);
		numberOneView = (TextView)findViewById(R.id.tvContactNumber1);
		numberOneView.setTextAppearance(this, R.style.ListItemSubHeading);
		
		nameTwoView = (TextView)findViewById(R.id.tvContactName2);
		nameTwoView.setTextAppearance(this, R.style.ListItemHeading);
		numberTwoView = (TextView)findViewById(R.id.tvContactNumber2);
		numberTwoView.setTextAppearance(this, R.style.ListItemSubHeading);
    
		// Contact Number Edit boxes
		numberOneEdit = (AutoCompleteTextView) findViewById(R.id.acVNoOne);
		setupNumberField(numberOneEdit);
		attachEditorListener(numberOneEdit);
        
		numberTwoEdit = (AutoCompleteTextView) findViewById(R.id.acVNoTwo);
		setupNumberField(numberTwoEdit);
		attachEditorListener(numberTwoEdit);

        // Link the edit box with the save button
		UiHelper.linkFocusToButton(numberOneEdit, nextButton);
	
		/* Select the 'Done' button on the keyboard when the edit boxes
		 * have focus
		 */
		if(screenMode == NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN){
			numberOneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}	else{
			numberOneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			numberTwoEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		
		// The first refresh runs before the text watchers are attached, so filling the boxes here
		// does not reach NotificationTextWatcher.
		updateDisplayedNumbers();

		attachTextWatcher(numberOneEdit);
		attachTextWatcher(numberTwoEdit);
		
		// Tapping a row goes to a ContactLayoutClickListener that receives this activity. In
		// blocked device mode the view with id llTwo and the second separator are hidden instead
		// of wiring the second row.
		RelativeLayout llOne = (RelativeLayout) findViewById(R.id.rlOne);
		llOne.setOnClickListener(new ContactLayoutClickListener(this, (byte) 0));

		RelativeLayout llTwo = (RelativeLayout) findViewById(R.id.rlTwo);
		if (screenMode == NotificationScreenType.NUMBERS_FOR_SIM_CHANGE_NOTIFICATION) {
			llTwo.setOnClickListener(new ContactLayoutClickListener(this, (byte) 0));
		}
		else if (screenMode == NotificationScreenType.NUMBER_ON_BLOCKED_DEVICE_SCREEN) {
			llTwo = (RelativeLayout) findViewById(R.id.llTwo);
			llTwo.setVisibility(View.GONE);
			findViewById(R.id.seperator2).setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes edit mode and disables save, consuming the key. Only when no edit box
		// was visible does Back reach the default handling.
		boolean retVal = false;
	
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Leave the edit mode before leaving the screen.
				if (showContactViews()){
					UiHelper.disableButton(nextButton);
					retVal = true;
				}	else {
					retVal = super.onKeyDown(keyCode, event);
				}
			break;

			default:
				retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;	
	}
}
