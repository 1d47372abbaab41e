/*
 * Tablet screen for the SIM-change settings, with two auto-complete phone fields, two
 * contact-picker buttons, a save button and a checkbox that enables the input group. A picker
 * button records the target field in pickTarget and starts a pick. onActivityResult loads the
 * contact's numbers, and onResume hands them to a phone selector with this fragment as the
 * callback. onContactPicked then writes a delivered number into the field that pickTarget names.
 * Save normalizes and validates both fields before writing them into a new AntiTheftSettings.
 * Field text, pickTarget and the save button's state survive recreation through the saved-instance
 * bundle.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.platform.activation.FieldChainWatcher;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ContactFilterAdapter;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

public class FrgAtSimChangeContacts extends Fragment
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContactCallback {

	private int layoutId = R.layout.tablet_at_sim_change_contact_numbers;
	private int indexValue = 0;

	private AntiTheftSettings contactRecord; 

	AutoCompleteTextView contactField1;
	AutoCompleteTextView contactField2;

	Button saveButton;
	/**
	 * Numbers from the last picked contact; onActivityResult sets this list, and onResume consumes
	 * it and then clears it.
	 */
	private ArrayList pickedContacts;

	FieldChainWatcher contactHelper1;
	FieldChainWatcher contactHelper2;

	private View rootView;

	/**
	 * Values restored from the saved bundle in onCreateView; non-empty numbers here replace those
	 * loaded from stored settings.
	 */
	private String savedNumber1, savedNumber2;

	private boolean saveEnabled = false;

	/**
	 * Decides which field receives the next picked number, so it must be set before
	 * onContactPicked runs.
	 */
	private PageState pickTarget;

	/**
	 * The layout id goes into the arguments, and onCreateView inflates it from there, falling back
	 * to layoutId if the key is missing.
	 */
	public FrgAtSimChangeContacts() {
		super();
		Bundle args = new Bundle();
		args.putInt("index", indexValue);
		args.putInt("layout", layoutId);
		setArguments(args);
	}

	/**
	 * A null or empty number is ignored, so the field keeps its text and the save button keeps its
	 * state; any other number also enables saving.
	 */
	private void setNumberText(String number, AutoCompleteTextView tv) {
		if (number != null && number.length() > 0) {
			tv.setText(number);
			saveButton.setEnabled(true);
		}
	}

	/**
	 * Returns "" for null, so callers can compare the result without a null check; otherwise the
	 * trimmed text is passed through PhoneNumberValidator.stripFormatting.
	 */
	public static String normalizeNumber(String mobileNo) {
		String modifiedNo = "";
		if (mobileNo != null) {
			// Trim the number.
			modifiedNo = mobileNo.trim();

			modifiedNo = PhoneNumberValidator.stripFormatting(modifiedNo);
		}
		return modifiedNo;
	}

	@Override
	public final void onContactPicked(String number) {
		Logger.log("ANTI_THEFT_UI", 1, "Jordan:" + number);
		// onClick (or the saved state) must set pickTarget before a pick arrives, because
		// switching on a null enum throws a NullPointerException.
		switch (pickTarget) {

		case first:
			setNumberText(number, contactField1);
			break;
		case second:
			setNumberText(number, contactField2);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result with request code 0 is handled. The numbers are stored rather
		// than shown here, because onResume, which runs after this callback when the fragment
		// returns, opens the selector.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == 0) {
				Uri pickedCollation = data.getData();
				Cursor pickedContact = getActivity().managedQuery(pickedCollation, null, null, null, null);
				// An empty cursor leaves pickedContacts untouched, so nothing is offered on
				// resume.
				if (pickedContact.moveToFirst()) {
					PhoneNumberLookup l = new PhoneNumberLookup();
					this.pickedContacts = l.loadPhoneNumbersManaged(getActivity(), pickedContact);
				}
			}
			break;
		case Activity.RESULT_CANCELED:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AntiTheftSettings settings = new AntiTheftSettings();

		switch (buttonView.getId()) {
		case R.id.cb_at_block_on_sim:

			ViewGroup inputLayout = (ViewGroup) rootView.findViewById(R.id.rl_at_sim_change_contact);
			// The input group's children follow the checkbox, and every toggle disables saving
			// until a picked number enables it again.
			UiHelper.setChildrenEnabled(inputLayout, isChecked);

			settings.setSecretCodeLocked(isChecked);
			Button Save = (Button) rootView.findViewById(R.id.btn_save);
			Save.setEnabled(false);

			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_at_contact1:
			pickTarget = PageState.first;
			ActivationUtils.pickContact(this);

			break;

		case R.id.btn_at_contact2:
			pickTarget = PageState.second;
			ActivationUtils.pickContact(this);
			break;

		case R.id.btn_save:
			// Both fields are trimmed and normalized first, so whitespace-only input counts as
			// empty.
			boolean canSave = false;
			if (contactHelper1 != null) {
				contactHelper1.hideKeyboard();
			}

			if (contactHelper2 != null) {
				contactHelper2.hideKeyboard();
			}

			contactRecord = new AntiTheftSettings();
			String val1 = contactField1.getText().toString().trim();
			val1 = normalizeNumber(val1);
			String val2 = contactField2.getText().toString().trim();
			val2 = normalizeNumber(val2);
			// With the first field empty, the second must be a non-empty global number; val1 ("")
			// then goes to setAlertContact and val2 to setDeviceId. Otherwise the first field is
			// cleared and an invalid-number toast is shown.
			if (val1.equalsIgnoreCase("")) {
				if (!val2.equalsIgnoreCase("") && PhoneNumberUtils.isGlobalPhoneNumber(val2)) {
					contactRecord.setAlertContact(val1);
					contactRecord.setDeviceId(val2);

					canSave = true;
					// Each accepted branch disables the save button, so another tap does nothing
					// until something enables it again.
					saveButton.setEnabled(false);
				} else {
					contactField1.setText("");
					UiHelper.showCenteredResToast(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
				}
			} else if (val2.equalsIgnoreCase("")) {
				if (!val1.equalsIgnoreCase("") && PhoneNumberUtils.isGlobalPhoneNumber(val1)) {
					contactRecord.setAlertContact(val1);
					contactRecord.setDeviceId(val2);
					canSave = true;
					saveButton.setEnabled(false);
				} else {
					contactField2.setText("");
					UiHelper.showCenteredResToast(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
				}

			} else {
				if (val1.length() == 0) {
					if (PhoneNumberUtils.isGlobalPhoneNumber(val2)) {
						contactRecord.setDeviceId(val2);
						canSave = true;
						saveButton.setEnabled(false);
					} else {
						UiHelper.showCenteredResToast(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
					}

				} else if (val2.length() == 0) {
					if (PhoneNumberUtils.isGlobalPhoneNumber(val1)) {
						contactRecord.setAlertContact(val1);
						canSave = true;
						saveButton.setEnabled(false);
					} else {
						UiHelper.showCenteredResToast(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
					}
				} else {
					// Both fields are non-empty here. Both must be global numbers, and numbers
					// that PhoneNumberValidator.phoneNumbersMatch reports as equal get the
					// same-numbers message instead of being saved.
					if (!PhoneNumberUtils.isGlobalPhoneNumber(val1) || !PhoneNumberUtils.isGlobalPhoneNumber(val2)) {
						UiHelper.showCenteredResToast(R.string.msg_dlg_add_invalid, Toast.LENGTH_SHORT);
					} else if (PhoneNumberValidator.phoneNumbersMatch(val1, val2)) {
						UiHelper.showCenteredText(RecoveryStrings.getString(R.string.msg_same_numbers),
								Toast.LENGTH_SHORT);
					} else {
						contactRecord.setAlertContact(val1);
						contactRecord.setDeviceId(val2);
						canSave = true;
						saveButton.setEnabled(false);
					}
				}
			}

			// The saved toast appears only when a branch accepted the numbers; each rejection
			// already showed its own toast.
			if (canSave) {
				UiHelper.showCenteredResToast(R.string.msg_at_settings_saved, Toast.LENGTH_LONG);
			}

			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container no view is built, and every view field stays unset.
		if (container == null) {
			return null;
		} else {
			rootView = inflater.inflate(getArguments().getInt("layout", layoutId), container, false);

			 if (savedInstanceState != null){
			 	
				 savedNumber1 = savedInstanceState.getString("contactno1");
				 savedNumber2 = savedInstanceState.getString("contactno2");
				 saveEnabled  = savedInstanceState.getBoolean("btnSave");
				 pickTarget = (PageState) savedInstanceState.getSerializable("pickTarget");
				 
			 }		

			// One-element arrays hand each field to its text watcher.
			TextView tv1[] = new TextView[1];
			TextView tv2[] = new TextView[1];

			AntiTheftSettings savedSettings = new AntiTheftSettings();

			saveButton = ((Button) rootView.findViewById(R.id.btn_save));
			saveButton.setOnClickListener(this);

			// Setting phone field

			contactField1 = (AutoCompleteTextView) rootView.findViewById(R.id.actv_at_contact1);
			contactField1.setAdapter(new ContactFilterAdapter(getActivity()));

			// Fields start from the stored settings' contacts; saved-instance numbers replace them
			// further down.
			contactField1.setText(savedSettings.getFirstContact());
			contactField1.setDropDownBackgroundResource(R.drawable.tablet_spinner);

			UiHelper.setContactAdapter(getActivity(), contactField1);
			tv1[0] = contactField1;

			contactField2 = (AutoCompleteTextView) rootView.findViewById(R.id.actv_at_contact2);
			contactField2.setAdapter(new ContactFilterAdapter(getActivity()));
			contactField2.setDropDownBackgroundResource(R.drawable.tablet_spinner);

			contactField2.setText(savedSettings.getSecondContact());

			UiHelper.setContactAdapter(getActivity(), contactField2);
			tv2[0] = contactField2;

			// Watchers are attached before the restored numbers are set, so those setText calls
			// reach the watchers.
			contactField1.addTextChangedListener(
					new SimContactsTextWatcherOne(FrgAtSimChangeContacts.this, tv1));
			contactField2.addTextChangedListener(
					new SimContactsTextWatcherTwo(this, tv2));
			
			if(savedNumber1 != null && !savedNumber1.equals("") ){
				
				contactField1.setText(savedNumber1);
			}
			if(savedNumber2 != null && !savedNumber2.equals("") ){
				
				contactField2.setText(savedNumber2);
			}

			Button contactPickerBtn1 = (Button) rootView.findViewById(R.id.btn_at_contact1);
			contactPickerBtn1.setOnClickListener(this);
			Button contactPickerBtn2 = (Button) rootView.findViewById(R.id.btn_at_contact2);
			contactPickerBtn2.setOnClickListener(this);

			// Secret Code Lock
			CheckBox secretCodeLock = (CheckBox) rootView.findViewById(R.id.cb_at_block_on_sim);
			// The checked state is set before the listener is attached, so initialization doesn't
			// run onCheckedChanged and its write to settings.
			boolean isBlockOnSIMChange = savedSettings.isLocationEnabled();
			secretCodeLock.setChecked(isBlockOnSIMChange);
			secretCodeLock.setOnCheckedChangeListener(this);

			ViewGroup vgriparray = (ViewGroup) rootView.findViewById(R.id.rl_at_sim_change_contact);
			UiHelper.setChildrenEnabled(vgriparray, isBlockOnSIMChange);
			
			// Applied last, so it overrides any enabling caused by setting text above; without
			// saved state saveEnabled is false and the button starts disabled.
			if(saveEnabled){
				
				saveButton.setEnabled(true);
			}
			else{
				
				saveButton.setEnabled(false);
			}

			return rootView;
		}
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// The selector is shown once for the numbers loaded in onActivityResult, then the list is
		// cleared so a later resume doesn't show it again.
		if(pickedContacts != null){
			
			
			ActivationUtils.showPhoneSelector(pickedContacts, this, getActivity(), FrgAtSimChangeContacts.this);
			pickedContacts = null;
			
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("contactno1", contactField1.getText().toString().trim());
		outState.putString("contactno2", contactField2.getText().toString().trim());
		// Kept, so a number picked after the screen is recreated still finds its field.
		outState.putSerializable("pickTarget", pickTarget);
		
		// The flag is written only when the button is enabled; a missing key reads back as false
		// through getBoolean's default.
		if(saveButton.isEnabled()){
			
			outState.putBoolean("btnSave", true);
		}
	}
}
