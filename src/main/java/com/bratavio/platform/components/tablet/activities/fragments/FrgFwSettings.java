/*
 * Settings screen with two checkboxes: firewall on/off and firewall notifications on/off, both
 * backed by the FirewallSettings singleton. Switching the firewall saves the flag, logs a report
 * and enables or disables the notification controls. It then applies or disables the firewall,
 * rolling the flag back off if applying fails. Switching notifications saves the flag and restarts
 * ScrFwSettings.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bratavio.platform.components.tablet.activities.ScrFwSettings;
import com.bratavio.platform.firewall.AppLifecycle;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;

public class FrgFwSettings extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	View rootView;
	private int argIndex = 0;
	private int layoutId = R.layout.tablet_fw_home;
	RelativeLayout enableLayout;
	CheckBox onOffCheck;
	CheckBox notificationsCheck;
	FirewallSettings firewallSettings;
	RelativeLayout notificationsLayout;

	/**
	 * The index and layout id go into the arguments; onCreateView inflates whatever layout id the
	 * arguments hold.
	 */
	public FrgFwSettings() {
		final Bundle args = new Bundle();
		args.putInt("_index", this.argIndex);
		args.putInt("layout", this.layoutId);
		setArguments(args);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// enableLayout is found in onCreateView, which runs before this callback.
		this.enableLayout.setOnClickListener(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cb_fw_onOff:
			// Flips the stored flag itself, not the checkbox's own state, and saves it before any
			// further step.
			this.firewallSettings.setEnabled(!this.firewallSettings
					.isEnabled());
			this.firewallSettings.saveSettings();
			final long tt = System.currentTimeMillis();
			FirewallReport report;
			// Enabling logs report code 8 with " ON."; disabling logs code 9 with " OFF.".
			if (this.firewallSettings.isEnabled()) {
				report = new FirewallReport(
						2, ScanEngine
								.getInstance().getEngineVersion(),
						ScanEngine.getInstance()
								.getDatabaseTimestamp(), tt,
								8, "", 0, " " + "ON"
								+ ".");

			} else
				report = new FirewallReport(
						2, ScanEngine
								.getInstance().getEngineVersion(),
						ScanEngine.getInstance()
								.getDatabaseTimestamp(), tt,
								9, "", 0, " " + "OFF"
								+ ".");
			EventLogger.getInstance();
			EventLogger.saveReport(report);
			// The notification controls are enabled only while the firewall is on.
			this.notificationsLayout
					.setEnabled(this.firewallSettings.isEnabled());
			this.notificationsCheck.setEnabled(this.firewallSettings
					.isEnabled());
			if (this.firewallSettings.isEnabled()) {

				// The checkbox follows whether applying the firewall succeeded. On failure it
				// shows unchecked and the stored setting is turned back off.
				if (AppLifecycle.applyFirewallState(getActivity(), true))
					this.onOffCheck.setChecked(true);
				else {
					this.onOffCheck.setChecked(false);
					this.firewallSettings.setEnabled(false);
					this.firewallSettings.saveSettings();
					this.notificationsLayout.setEnabled(false);
					this.notificationsCheck.setEnabled(false);
				}

			} else {
				// Turning the firewall off never rolls the flag back; only enabling can fail.
				AppLifecycle.disableFirewall(getActivity());
			}
			break;
		case R.id.cb_fw_notifications_onOff:
			// Flips and saves the stored notification flag from its current value.
			this.firewallSettings
					.setNotifyEnabled(!this.firewallSettings
							.isNotifyEnabled());
			this.firewallSettings.saveSettings();
			// Restarts ScrFwSettings so the whole screen is rebuilt from the new settings. The
			// zero transitions on both sides keep the restart from animating.
			final Intent st = new Intent(getActivity(), ScrFwSettings.class);
			getActivity().startActivity(st);
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
			getActivity().overridePendingTransition(0, 0);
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

		this.rootView = inflater.inflate(
				getArguments().getInt("layout", this.layoutId), container,
				false);

		this.enableLayout = (RelativeLayout) this.rootView
				.findViewById(R.id.rl_fw_enable);
		this.notificationsLayout = (RelativeLayout) this.rootView
				.findViewById(R.id.rl_fw_notifications);
		this.firewallSettings = FirewallSettings.getInstance();
		this.notificationsLayout
				.setEnabled(this.firewallSettings.isEnabled());
		this.onOffCheck = (CheckBox) this.rootView
				.findViewById(R.id.cb_fw_onOff);
		this.notificationsCheck = (CheckBox) this.rootView
				.findViewById(R.id.cb_fw_notifications_onOff);

		// Both boxes start from the stored flags; the notification box is enabled only while the
		// firewall is on.
		this.onOffCheck.setChecked(this.firewallSettings.isEnabled());
		this.notificationsCheck.setChecked(this.firewallSettings
				.isNotifyEnabled());
		notificationsCheck.setEnabled(firewallSettings.isEnabled());
		this.onOffCheck.setOnClickListener(this);
		this.notificationsCheck.setOnClickListener(this);

		return this.rootView;

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
