/*
 * Lets the user pick one of three connection modes with radio buttons whose mutual exclusion is
 * managed by hand. Checking a button unchecks the other two and stores mode 1 (any network), 2
 * (Wi-Fi only) or 3 (mobile networks) through SettingsAccessor. When the view is created, the
 * stored value read by getCount() decides which button starts checked.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

public class FrgGSInternetSettings extends Fragment implements
		CompoundButton.OnCheckedChangeListener {

	private View rootView = null;
	private SettingsAccessor connectionSettings;
	private RadioButton anyNetworkButton;
	private RadioButton wifiOnlyButton;
	private RadioButton mobileNetworksButton;
	private int selectedMode;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checks act; when a button is unchecked below, this listener fires again with
		// isChecked false and does nothing, which stops the calls from repeating without end.
		switch (buttonView.getId()) {
		case R.id.rb_gs_any_available_network:
			if (isChecked) {
				this.anyNetworkButton.setChecked(true);
				this.wifiOnlyButton.setChecked(false);
				this.mobileNetworksButton.setChecked(false);
				this.connectionSettings.setMode(1);
			}
			break;
		case R.id.rb_gs_wifi_only:
			if (isChecked) {
				this.anyNetworkButton.setChecked(false);
				this.wifiOnlyButton.setChecked(true);
				this.mobileNetworksButton.setChecked(false);
				this.connectionSettings.setMode(2);
			}
			break;
		case R.id.rb_gs_mobile_networks:
			if (isChecked) {
				this.anyNetworkButton.setChecked(false);
				this.wifiOnlyButton.setChecked(false);
				this.mobileNetworksButton.setChecked(true);
				this.connectionSettings.setMode(3);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is nowhere to attach a view, so none is built.
		if (container == null) {
			return null;
		}

		this.rootView = inflater.inflate(R.layout.tablet_gs_internet_settings,
				container, false);

		// A new accessor is made on each view creation.
		this.connectionSettings = new SettingsAccessor();

		this.anyNetworkButton = (RadioButton) this.rootView
				.findViewById(R.id.rb_gs_any_available_network);
		// The listeners are attached before the initial state is set, so checking the stored
		// button below also runs onCheckedChanged and stores the same mode again.
		this.anyNetworkButton.setOnCheckedChangeListener(this);
		this.wifiOnlyButton = (RadioButton) this.rootView
				.findViewById(R.id.rb_gs_wifi_only);
		this.wifiOnlyButton.setOnCheckedChangeListener(this);
		this.mobileNetworksButton = (RadioButton) this.rootView
				.findViewById(R.id.rb_gs_mobile_networks);
		this.mobileNetworksButton.setOnCheckedChangeListener(this);

		// The values 1, 2 and 3 map to the three buttons; any other value leaves all three
		// unchecked.
		this.selectedMode = this.connectionSettings.getCount();

		switch (this.selectedMode) {
		case 1:
			this.anyNetworkButton.setChecked(true);
			break;
		case 2:
			this.wifiOnlyButton.setChecked(true);
			break;
		case 3:
			this.mobileNetworksButton.setChecked(true);
			break;
		}

		return this.rootView;
	}
}
