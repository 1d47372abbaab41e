package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.scan.ondemand.ScanSettings;

/**
 * Virus protection row: real-time protection on or off (service 10; off asks first, OK reloads),
 * what it does with malware (1 repair, 2 delete, 4 skip) and whether it shows an alert.
 */
public class FrgAvVirusProtection extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	ProtectionSettings protectionSettings = new ProtectionSettings();
	private CheckBox protectionBox;
	private CheckBox alertBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.tablet_av_virus_protection, container, false);
		protectionBox = (CheckBox) rootView.findViewById(R.id.cb_av_virus_protection);
		protectionBox.setChecked(protectionSettings.isAutoUpdate());
		protectionBox.setOnClickListener(this);
		alertBox = (CheckBox) rootView.findViewById(R.id.cb_av_display_alert);
		alertBox.setChecked(ScanSettings.getInstance().getDisplayAlertMsg());
		alertBox.setOnClickListener(this);
		RadioGroup options = (RadioGroup) rootView.findViewById(R.id.rg_av_option);
		options.check(FrgAvScanSettings.toButtonId(ScanSettings.getInstance().getVirusProtectionOption()));
		options.setOnCheckedChangeListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cb_av_display_alert) {
			ScanSettings.getInstance().setDisplayAlertMsg(alertBox.isChecked());
		} else if (protectionBox.isChecked()) {
			protectionSettings.setProtectionEnabled(true);
		} else {
			DlgFrgConfirmation dialog = new DlgFrgConfirmation();
			dialog.setTitle(getString(R.string.title_dlg_confirm));
			dialog.setMessage(getString(R.string.msg_turn_off_virus_protection));
			dialog.setPosition(R.id.fl_detailsLayout);
			dialog.setOkText(getString(R.string.btn_yes));
			dialog.setCancelText(getString(R.string.btn_no));
			dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		ScanSettings.getInstance().setVirusProtectionOption(FrgAvScanSettings.toOption(checkedId));
	}

	@Override
	public void reload() {
		protectionSettings.setProtectionEnabled(false);
	}

	@Override
	public void onShown() {
		protectionBox.setChecked(protectionSettings.isAutoUpdate());
	}
}
