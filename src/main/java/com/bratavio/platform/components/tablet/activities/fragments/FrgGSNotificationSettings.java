/*
 * Shows one notifications checkbox backed by a SettingsAccessor and redraws it on view creation,
 * on resume and after each click. The box is enabled only for certain license states from
 * LicenseManager. A click flips the stored flag from its current value and redraws by calling
 * onResume directly.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

/**
 * Settings screen with the on/off switch for notifications.
 */
public class FrgGSNotificationSettings extends Fragment implements View.OnClickListener {

	private View rootView = null;
	private SettingsAccessor notificationSettings = new SettingsAccessor();
	
	private void refreshState() {
		CheckBox onOffCheck = (CheckBox) this.rootView.findViewById(R.id.cb_notification_onOff);
		onOffCheck.setChecked(this.notificationSettings.isActive());
		LicenseManager.getInstance();
		// Since && binds tighter than ||, this reads (activated and edition 2012) or renewable or
		// trial. A trial license that is not activated therefore still enables the box.
		if ((LicenseManager.isActivated()) && LicenseManager.getEditionCode() == 2012 ||
			LicenseManager.isRenewable() ||
			LicenseManager.isTrial()) {
			onOffCheck.setEnabled(true);
		} else {
			onOffCheck.setEnabled(false);
		}
		onOffCheck.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cb_notification_onOff:
			// The new value is the negation of isActive(), which is what the box displays.
			this.notificationSettings.setEnabled(!this.notificationSettings.isActive());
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
				R.layout.tablet_gs_notification_settings, container, false);
		refreshState();
		return this.rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws on each resume so the box tracks settings changed elsewhere; onClick relies on
		// this to redraw.
		refreshState();
	}
}
