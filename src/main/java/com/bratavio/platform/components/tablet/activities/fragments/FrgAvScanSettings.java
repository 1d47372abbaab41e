package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.bratavio.platform.market.R;
import com.bratavio.scan.ondemand.ScanSettings;

/**
 * Scan settings row: what a scan does with malware, stored as the scan option the phone scan
 * settings write (1 repair, 2 delete, 4 skip; 0 also reads as skip).
 */
public class FrgAvScanSettings extends Fragment implements RadioGroup.OnCheckedChangeListener {

	static int toButtonId(int option) {
		switch (option) {
		case 1:
			return R.id.rb_av_repair;
		case 2:
			return R.id.rb_av_delete;
		default:
			return R.id.rb_av_skip;
		}
	}

	static int toOption(int buttonId) {
		switch (buttonId) {
		case R.id.rb_av_repair:
			return 1;
		case R.id.rb_av_delete:
			return 2;
		default:
			return 4;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.tablet_av_scan_settings, container, false);
		RadioGroup options = (RadioGroup) rootView.findViewById(R.id.rg_av_option);
		options.check(toButtonId(ScanSettings.getInstance().getScanOption()));
		options.setOnCheckedChangeListener(this);
		return rootView;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		ScanSettings.getInstance().setScanOption(toOption(checkedId));
	}
}
