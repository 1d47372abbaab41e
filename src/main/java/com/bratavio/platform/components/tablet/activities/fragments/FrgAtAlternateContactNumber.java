/*
 * Lets the user set an alternate contact number for anti-theft alerts and choose whether the
 * device-admin receiver is enabled. A number can be typed, chosen from the autocomplete adapter,
 * or picked from contacts. A picked contact is loaded in onActivityResult, held in contacts, and
 * offered as a phone selector in onResume, whose callback onContactPicked fills the field. Saving
 * validates the number, stores it only if no alert contact exists yet, resets the settings to
 * defaults, shows a success dialog and persists the admin choice.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.bratavio.core.SettingsStore;
import com.bratavio.license.LicenseManager;
import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.FieldChainWatcher;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtEnabledSuccess;
import com.bratavio.platform.ui.ContactFilterAdapter;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DeviceAdminHelper;

import java.util.ArrayList;

public class FrgAtAlternateContactNumber extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ContactCallback {

	View rootView;
	private Button saveButton;
	AutoCompleteTextView contactInput;

	private String savedNumber;
	private int layoutId = R.layout.tablet_at_alternate_contact_number;
	private int index = 3;
	private FieldChainWatcher fieldsEnabler;
	private AntiTheftSettings settings = new AntiTheftSettings();
	private CheckBox adminToggle;

	/**
	 * The layout id goes into the arguments, and onCreateView reads it from there, falling back to
	 * layoutId. Index 3 is stored too but is not read in this class.
	 */
	public FrgAtAlternateContactNumber() {
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putInt("layout", layoutId);

		setArguments(args);
	}

	/**
	 * A null or empty number is ignored, leaving the field and the save button as they were.
	 */
	@Override
	public final void onContactPicked(String number) {
		if (number != null && number.length() > 0) {
			AutoCompleteTextView contactNumber = (AutoCompleteTextView) rootView
					.findViewById(R.id.actv_at_alternate_contact);
			contactNumber.setText(number);
			Button saveButton = (Button) rootView
					.findViewById(R.id.btn_at_alternate_contact_save);
			saveButton.setEnabled(true);
		}
	}

	/**
	 * Holds the numbers loaded from a picked contact until onResume shows them, then is cleared so
	 * the selector appears once per pick.
	 */
	private ArrayList contacts;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Only request code 0 is handled, and other codes with RESULT_OK are ignored. An empty
			// cursor leaves contacts null, so no selector appears.
			if (requestCode == 0) {
				Uri uri = data.getData();
				Cursor cursor = getActivity().managedQuery(uri, null, null,
						null, null);
				if (cursor.moveToFirst()) {
					PhoneNumberLookup pl = new PhoneNumberLookup();
					contacts = pl.loadPhoneNumbersManaged(getActivity(), cursor);
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_at_alternate_contact_select_contact:
			ActivationUtils.pickContact(this);
			break;
		case R.id.btn_at_alternate_contact_save:
			// The input is trimmed first, so whitespace-only input counts as empty and gets the
			// no-number message.
			String mPhone = contactInput.getText().toString().trim();
			fieldsEnabler.hideKeyboard();
			if (mPhone == null || mPhone.equalsIgnoreCase("")) {
				UiHelper
						.showCenteredText(
								getActivity()
										.getString(
												R.string.msg_no_phone_number_error),
								0);
			} else {
				// Formatting is stripped before the global-number check, and the stripped form is
				// the one that gets stored.
				mPhone = PhoneNumberValidator.stripFormatting(mPhone);
				if (PhoneNumberUtils.isGlobalPhoneNumber(mPhone)) {

					// An existing alert contact is kept; the typed number is written only when
					// none is stored yet, either null or empty.
					if (settings.getAlertContact() == null
							|| settings.getAlertContact().equals("")) {
						settings
								.setAlertContact(mPhone);
					}
					settings.resetToDefaults();

					DlgFrgAtEnabledSuccess dlgAdd = new DlgFrgAtEnabledSuccess();
					dlgAdd.show(getActivity().getSupportFragmentManager(),
							"DlgFrgAtEnabledSuccess");

					// The checkbox choice is written to the deviceAdminSetup preferences under
					// isChecked, and commit writes it synchronously before the click handler
					// returns.
					SharedPreferences prefs = Main.appContext
							.getSharedPreferences("deviceAdminSetup",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();

					if (adminToggle.isChecked()) {
						DeviceAdminHelper.getInstance().enableReceiver();
						editor.putBoolean("isChecked", true);
					} else {
						DeviceAdminHelper.getInstance().disableAdmin();
						editor.putBoolean("isChecked", false);
					}
					editor.commit();
				} else {
					UiHelper
							.showCenteredText(
									getActivity().getString(
											R.string.msg_dlg_add_invalid), 0);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is no view, so null is returned and rootView and the other view
		// fields stay unset.
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(getArguments().getInt("layout", layoutId),
				container, false);

		// Restores the text that onSaveInstanceState wrote under contactno; only a non-empty value
		// is put back into the field.
		if (savedInstanceState != null) {
			savedNumber = savedInstanceState.getString("contactno");
		}

		saveButton = (Button) rootView
				.findViewById(R.id.btn_at_alternate_contact_save);
		saveButton.setOnClickListener(this);

		contactInput = (AutoCompleteTextView) rootView
				.findViewById(R.id.actv_at_alternate_contact);
		contactInput.setAdapter(new ContactFilterAdapter(getActivity()));
		contactInput
				.setDropDownBackgroundResource(R.drawable.tablet_spinner);
		contactInput
				.addTextChangedListener(new FrgAtAlternateContactWatcher(this));
		if (savedNumber != null && !savedNumber.equals("")) {
			contactInput.setText(savedNumber);		
		}
		TextView[] arrTextViews = { contactInput };
		fieldsEnabler = new FieldChainWatcher(saveButton, arrTextViews);
		Button selectContact = (Button) rootView
				.findViewById(R.id.btn_at_alternate_contact_select_contact);
		selectContact.setOnClickListener(this);

		adminToggle = (CheckBox) rootView.findViewById(R.id.toggleDeviceAdmin);
		adminToggle.setOnCheckedChangeListener(this);
		// The toggle's starting state comes from a bool resource chosen by license type.
		// onCheckedChanged is empty, so the state only matters when save is pressed.
		if (LicenseManager.getInstance().isRenewable()) {
			adminToggle.setChecked(getResources().getBoolean(
					R.bool.is_uninstall_secure_trial));
		} else {
			adminToggle.setChecked(getResources().getBoolean(
					R.bool.is_uninstall_secure_purchased));
		}

		UiHelper.setContactAdapter(getActivity(), contactInput);
		
		TextView altContactMsg = (TextView) rootView
				.findViewById(R.id.tv_at_alternate_contact_info);
		if (SettingsStore.getInstance().isSimSupported()) {
			altContactMsg.setText(R.string.lbl_at_altenate_contact_number_info);
		} else {
			altContactMsg.setText(R.string.lbl_at_altenate_contact_number_info_no_SIM);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so the selector appears once the fragment is
		// active again.
		if (contacts != null) {
			ActivationUtils.showPhoneSelector(contacts, this, getActivity(),
					this);
			contacts = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("contactno", contactInput.getText().toString()
				.trim());
	}

}
