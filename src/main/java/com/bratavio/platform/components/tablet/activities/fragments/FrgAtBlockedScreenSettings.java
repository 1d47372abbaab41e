/*
 * Edits the message shown on the blocked screen and an optional contact number. A checkbox
 * switches between the default message, shown read-only, and a custom one typed into the edit
 * field. The fragment watches that field and the checkbox to enable the save button. A contact
 * picked from contacts is loaded in onActivityResult, held in contacts and offered as a phone
 * selector in onResume. Saving validates the optional number, writes the message and the active
 * flag to AntiTheftSettings, and disables save until the next change.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.FieldChainWatcher;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ContactFilterAdapter;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

public class FrgAtBlockedScreenSettings extends Fragment implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContactCallback {

	View rootView;
	Button saveButton;
	AutoCompleteTextView contactInput;
	private int layoutId  = R.layout.tablet_at_blocked_screen_settings;
	private int index = 5;
	private String savedText;
	private FieldChainWatcher fieldsEnabler;
	private AntiTheftSettings settings = new AntiTheftSettings();
	private ArrayList contacts;
	/**
	 * Restored from the btnSave key, this flag sets the save button state at the end of
	 * onCreateView, overriding whatever the listeners set while the view was being filled.
	 */
	private boolean saveEnabled = false;
	private LinearLayout focusLayout;

	public FrgAtBlockedScreenSettings() {
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("layout", layoutId);

		setArguments(args);
	}
	
	@Override
	public final void onContactPicked(String number) {
		if (number != null && number.length() > 0) {
			AutoCompleteTextView contactNumber = (AutoCompleteTextView) rootView
					.findViewById(R.id.actv_at_blocked_screen_settings);
			contactNumber.setText(number);
			Button saveButton = (Button) rootView.findViewById(R.id.btn_at_blocked_screen_settings_save);
			saveButton.setEnabled(true);
		}
	}
	/**
	 * This watcher is attached only to the message field in onCreateView, so it reads that field
	 * directly instead of the passed Editable. A message that trims to empty disables save.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		EditText et = (EditText) rootView.findViewById(R.id.et_at_blocked_screen_settings);
		String text = et.getText().toString().trim();
		Button saveBtn = (Button) rootView.findViewById(R.id.btn_at_blocked_screen_settings_save);
		if(text.length() == 0) {
			saveBtn.setEnabled(false);
		} else {
			saveBtn.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == 0) {
				Uri uri = data.getData();
				Cursor cursor = getActivity().managedQuery(uri, null, null, null, null);
				if (cursor.moveToFirst()) {
					PhoneNumberLookup pl = new PhoneNumberLookup();
					contacts =  pl.loadPhoneNumbersManaged(getActivity(), cursor);
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		EditText et = (EditText) rootView.findViewById(R.id.et_at_blocked_screen_settings);
		// The watcher is detached while the default text is written, so afterTextChanged does not
		// fire for that programmatic change, then it is reattached. Unchecking re-enables editing
		// but keeps the current text.
		if(isChecked) {
			et.setEnabled(false);
			et.removeTextChangedListener(this);
			et.setText(Main.appContext.getString(R.string.lbl_AT_default_message));
			et.addTextChangedListener(this);
		} else {
			et.setEnabled(true);
		}
		String txt = et.getText().toString();
		String defMsg = new AntiTheftSettings().getWipeMessage();
		Button saveBtn = (Button) rootView.findViewById(R.id.btn_at_blocked_screen_settings_save);		
		// Save stays disabled when the field already matches the stored wipe message. For example,
		// checking the box when the stored message is the default text leaves nothing to save.
		if ( txt.trim().equals(defMsg)) {
			saveBtn.setEnabled(false);
		} else {
			saveBtn.setEnabled(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_at_blocked_screen_settings_select_contact:
			ActivationUtils.pickContact(this);
			break;
		case R.id.btn_at_blocked_screen_settings_save:
			String mPhone = contactInput.getText().toString().trim();
			fieldsEnabler.hideKeyboard();
			// The number is optional, so empty input skips validation. An invalid number shows a
			// message, and break leaves the switch, so the message settings are not saved either.
			if(mPhone.length() > 0) {
				mPhone = PhoneNumberValidator.stripFormatting(mPhone);
				if(PhoneNumberUtils.isGlobalPhoneNumber(mPhone)) {
					settings.setSimSerial(mPhone);					
				} else {
					UiHelper.showCenteredText(getActivity().getString(R.string.msg_dlg_add_invalid), 0);
					break;
				}
			}
			focusLayout.requestFocus();			
			CheckBox chkBox = (CheckBox) rootView.findViewById(R.id.cb_at_blocked_screen_settings);
			// If the box is unchecked and the message is empty or equal to the default, the field
			// falls back to the default and the box is checked. Any other text is stored as the
			// custom message with the active flag set to false.
			if(!chkBox.isChecked()) {
				EditText et = (EditText) rootView.findViewById(R.id.et_at_blocked_screen_settings);
				String txt = et.getText().toString().trim();
				if (txt.equalsIgnoreCase("")) {
					et.setText(getString(R.string.lbl_AT_default_message));
					chkBox.setChecked(true);
					settings.setActive(true);
				} else {
					if (!txt.equals(getString(R.string.lbl_AT_default_message))) {
						settings.setDefaultMessage(txt);
						settings.setActive(false);
					} else {
						et.setText(getString(R.string.lbl_AT_default_message));
						chkBox.setChecked(true);
						settings.setActive(true);
					}
				}
			} else {
				settings.setDefaultMessage(getString(R.string.lbl_AT_default_message));
				settings.setActive(true);
			}
			UiHelper.showCenteredResToast(R.string.msg_at_secret_code_changed, 0);
			Button btnSave = (Button) rootView.findViewById(R.id.btn_at_blocked_screen_settings_save);
			// This runs after any setChecked above, whose onCheckedChanged may have enabled save,
			// so the button always ends disabled after a completed save.
			btnSave.setEnabled(false);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// savedText seeds the contact field in onCreateView; a saved instance state replaces it
		// with the contact text stored under contactno.
		savedText = settings.getCommandPassword();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container, null is returned, and rootView and the other view fields stay
		// unset.
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(getArguments().getInt("layout", layoutId),
				container, false);				
		if (savedInstanceState != null) {
			savedText = savedInstanceState.getString("contactno");
			saveEnabled = savedInstanceState.getBoolean("btnSave");
		}
		focusLayout = (LinearLayout) rootView.findViewById(R.id.ll_dump_focus);
		CheckBox cb = (CheckBox) rootView.findViewById(R.id.cb_at_blocked_screen_settings);
		// The listener is registered before setChecked, so an enabled wipe setting runs
		// onCheckedChanged and fills in the read-only default message.
		cb.setOnCheckedChangeListener(this);
		EditText txt = (EditText) rootView.findViewById(R.id.et_at_blocked_screen_settings);
		// The watcher also fires for the setText below, so afterTextChanged may enable save before
		// the saveEnabled check later resets it.
		txt.addTextChangedListener(this);
		if(settings.isWipeEnabled()) {
			cb.setChecked(true);
		} else {
			txt.setEnabled(true);
			txt.setText(settings.getWipeMessage());
		}
		saveButton = (Button) rootView.findViewById(R.id.btn_at_blocked_screen_settings_save);
		saveButton.setOnClickListener(this);
		contactInput = (AutoCompleteTextView) rootView.findViewById(R.id.actv_at_blocked_screen_settings);
		contactInput.setAdapter(new ContactFilterAdapter(getActivity()));
		contactInput.setDropDownBackgroundResource(R.drawable.tablet_spinner);
		contactInput.addTextChangedListener(new BlockedScreenTextWatcher(this));
		if (savedText != null && !savedText.equals("")) {
			contactInput.setText(savedText);
		}
		TextView[] arrTextViews = {
				contactInput
		};

		fieldsEnabler = new FieldChainWatcher(saveButton, arrTextViews);
		Button selectContact = (Button) rootView.findViewById(R.id.btn_at_blocked_screen_settings_select_contact);
		selectContact.setOnClickListener(this);
		if (saveEnabled) {
			saveButton.setEnabled(true);
		} else {
			saveButton.setEnabled(false);
		}
		txt.setOnEditorActionListener(new SettingsEditorActionListener(this));
		UiHelper.setContactAdapter(getActivity(), contactInput);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(contacts != null) {
			ActivationUtils.showPhoneSelector(contacts, this, getActivity(), this);
			contacts = null;
		}				
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("contactno", contactInput.getText().toString().trim());
		// The key is written only while save is enabled, and its absence reads back as false in
		// onCreateView.
		if (saveButton.isEnabled()) {
			outState.putBoolean("btnSave", true);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
