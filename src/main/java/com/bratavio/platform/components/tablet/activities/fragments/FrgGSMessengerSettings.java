/*
 * Shows two messenger checkboxes, on/off and notifications, drawn from a SettingsAccessor.
 * refreshState reads the settings into the boxes and is run both when the view is created and on
 * each resume. A click flips the matching setting from its current value and redraws by calling
 * onResume directly.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

public class FrgGSMessengerSettings extends Fragment implements
		View.OnClickListener {

	private View rootView = null;
	private SettingsAccessor messengerSettings = new SettingsAccessor();

	/**
	 * Needs rootView to be inflated. The notification box is enabled only while isRunning() is
	 * true, and the listeners are attached again on each refresh.
	 */
	private void refreshState() {
		CheckBox onOffCheck = (CheckBox) this.rootView
				.findViewById(R.id.cb_messenger_onOff);
		onOffCheck.setChecked(this.messengerSettings.isRunning());
		onOffCheck.setOnClickListener(this);

		CheckBox notificationCheck = (CheckBox) this.rootView
				.findViewById(R.id.cb_messenger_notification_onOff);
		notificationCheck.setChecked(this.messengerSettings.isLocked());
		notificationCheck.setEnabled(this.messengerSettings.isRunning());
		notificationCheck.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_messenger_onOff:
			// The new value is the negation of isRunning(), which is what the on/off box displays.
			this.messengerSettings.setStrict(!this.messengerSettings
					.isRunning());
			onResume();
			break;
		case R.id.cb_messenger_notification_onOff:
			// The new value is the negation of isLocked(), which is what the notification box
			// displays.
			this.messengerSettings
					.setMuted(!this.messengerSettings.isLocked());
			onResume();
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
				R.layout.tablet_gs_messenger_settings, container, false);

		refreshState();

		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshState();
	}
}
