/*
 * Settings subtab where each checkbox flips one SmsSettings flag, the flag named in its own case.
 * The spam box's flag enables or disables the next three boxes, and the notification box is
 * enabled when either the scan flag or the spam flag is on. Each click inverts the stored flag,
 * not the box, so the two stay equal only because onCreateView first sets every box from the
 * stored values.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bratavio.platform.market.R;
import com.bratavio.platform.sms.SmsSettings;

public class FrgSmsSettings extends Fragment implements View.OnClickListener{
	CheckBox	scanCheckBox;
	CheckBox	spamCheckBox;
	CheckBox 	contactsCheckBox;
	CheckBox 	nonContactsCheckBox;
	CheckBox 	nonNumericCheckBox;
	CheckBox 	notificationCheckBox;
	View rootView;
	private int		layoutRes	= R.layout.tablet_sms_blocking_settings_subtab;
	private int index = 1;

	private SmsSettings smsSettings = null;

	/**
	 * Puts the index and layout into the arguments so onCreateView can read the layout back.
	 */
	public FrgSmsSettings() {
			Bundle args = new Bundle();
			args.putInt("index", index);
			args.putInt("layout", layoutRes);
			setArguments(args);
			smsSettings=new SmsSettings();

	}

	/**
	 * The three dependent boxes can be changed only while the spam flag is on, and they still show
	 * their stored values while disabled.
	 */
	private void updateCheckBoxes() {
		boolean spamChecked = smsSettings.isBlockNonContacts();
		spamCheckBox.setChecked(spamChecked);
		contactsCheckBox.setEnabled(spamChecked);
		contactsCheckBox.setChecked(smsSettings.isAntiSpamEnabled());
		nonContactsCheckBox.setEnabled(spamChecked);
		nonContactsCheckBox.setChecked(smsSettings.isBlackListEnabled());
		nonNumericCheckBox.setEnabled(spamChecked);
		nonNumericCheckBox.setChecked(smsSettings.isWhiteListEnabled());
		updateNotificationState();
		
	}
	/** Update notification checkbox allowed state based on blocking enabled state */
	private void updateNotificationState() {
		boolean spamChecked = smsSettings.isBlockNonContacts();
		// Notifications stay enabled if either of the two blocking flags is on.
		boolean enableNotification = smsSettings.isBlockNonNumeric() || spamChecked;
		
		if (enableNotification == false) {
			notificationCheckBox.setEnabled(false);
		}
		else {
			notificationCheckBox.setEnabled(true);
		}		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.cb_sms_enable_smsScan:
			smsSettings.setBlockNonNumeric(!smsSettings.isBlockNonNumeric());
			updateNotificationState();
			break;

		case R.id.cb_sms_block_smsSpam:
			smsSettings.setBlockNonContacts(!smsSettings.isBlockNonContacts());
			// Refreshes every dependent box, since their enabled state follows this flag.
			updateCheckBoxes();
			break;

		case R.id.cb_sms_block_sms_contacts:
			boolean antispam=smsSettings.isAntiSpamEnabled();
			smsSettings.setAntiSpamEnabled(!antispam);
			break;

		case R.id.cb_sms_block_sms_non_contacts:			
			boolean blacklist=smsSettings.isBlackListEnabled();
			smsSettings.setBlackListEnabled(!blacklist);
			break;

		case R.id.cb_sms_block_sms_non_numeric_senders:
			
			boolean whitelist=smsSettings.isWhiteListEnabled();
			smsSettings.setWhiteListEnabled(!whitelist);
			break;

		case R.id.cb_sms_show_notification_of_blockedSms: //store notification setting
			
			boolean backup=smsSettings.isBackupEnabled();
			smsSettings.setBackupEnabled(!backup);
			break;

		default:
			break;
		}
		
	}
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No view is created when there is no parent container.
		if (container == null) {
			return null;
		}

		// The layout from the arguments is used, with layoutRes as the fallback.
		rootView=inflater.inflate(getArguments().getInt("layout", layoutRes), container, false);
		scanCheckBox = (CheckBox) rootView.findViewById(R.id.cb_sms_enable_smsScan);
		scanCheckBox.setOnClickListener(this);
		spamCheckBox=(CheckBox) rootView.findViewById(R.id.cb_sms_block_smsSpam);
		spamCheckBox.setOnClickListener(this);
		contactsCheckBox=(CheckBox) rootView.findViewById(R.id.cb_sms_block_sms_contacts);
		contactsCheckBox.setOnClickListener(this);
		nonContactsCheckBox=(CheckBox) rootView.findViewById(R.id.cb_sms_block_sms_non_contacts);
		nonContactsCheckBox.setOnClickListener(this);
		nonNumericCheckBox=(CheckBox) rootView.findViewById(R.id.cb_sms_block_sms_non_numeric_senders);
		nonNumericCheckBox.setOnClickListener(this);
		notificationCheckBox=(CheckBox) rootView.findViewById(R.id.cb_sms_show_notification_of_blockedSms);
		notificationCheckBox.setOnClickListener(this);
		scanCheckBox.setChecked(smsSettings.isBlockNonNumeric());
		updateCheckBoxes();
		// Set after updateCheckBoxes, which only changes whether this box is enabled, not whether
		// it is checked.
		notificationCheckBox.setChecked(smsSettings.isBackupEnabled());
		return rootView;
	}


}
