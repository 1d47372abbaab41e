/*
 * Tablet page with two checkboxes for advanced virus-protection options, both backed by one
 * ProtectionSettings instance. onCreateView loads their states from it, and onClick computes a new
 * value for the clicked box and writes it back.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.platform.market.R;
import com.bratavio.platform.virusprotection.ProtectionSettings;

public class FrgAvAdvancedProtectionSettings extends Fragment implements View.OnClickListener {
	private int layoutId = R.layout.tablet_advanced_protection_setting;
	private int indexValue = 2;
	ProtectionSettings protectionSettings = new ProtectionSettings();

	private CheckBox puaToggle;
	private CheckBox adwareToggle;
	View rootView;

	public FrgAvAdvancedProtectionSettings() {
		super();
		Bundle args = new Bundle();
		args.putInt("_index", indexValue);
		args.putInt("layout", layoutId);
		setArguments(args);
	}

	@Override
	public void onClick(View v) {
		boolean isChecked;
		switch (v.getId()) {
		case R.id.tb_pua_onOff:
			// Each branch reads one getter and writes the inverse through a different setter. For
			// example, if isAlertEnabled is true, isChecked becomes false,
			// setVibrationEnabled(false) runs and the PUA box is unchecked; setChecked overrides
			// the box's own click toggle.
			isChecked = protectionSettings.isAlertEnabled() ? false : true;
			protectionSettings.setVibrationEnabled(isChecked);
			puaToggle.setChecked(isChecked);
			break;

		case R.id.tb_adware_onOff:
			isChecked = protectionSettings.isSilentMode() ? false : true;
			protectionSettings.setSoundEnabled(isChecked);
			adwareToggle.setChecked(isChecked);
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Without a container no view is built, and both toggles stay null.
		if (container == null) {
			return null;
		} else {
			rootView = inflater.inflate(getArguments().getInt("layout", layoutId), container, false);

			puaToggle = (CheckBox) rootView.findViewById(R.id.tb_pua_onOff);
			adwareToggle = (CheckBox) rootView.findViewById(R.id.tb_adware_onOff);

			puaToggle.setChecked(protectionSettings.isAlertEnabled());
			adwareToggle.setChecked(protectionSettings.isSilentMode());

			puaToggle.setOnClickListener(this);
			adwareToggle.setOnClickListener(this);

			return rootView;
		}
	}
}
