/*
 * Builds and handles the anti-theft settings list. buildItems reads two flags from a new
 * AntiTheftSettings instance, adds one row per setting tagged with an AntiTheftSetting value, and
 * installs a fresh adapter; onResume and refreshAndSelect rerun it so labels follow stored state.
 * onItemClick dispatches on a row's tag to toggle a flag, open a dialog or launch a sub-screen.
 * Device admin activation uses request code 50, and a true "isChecked" flag in the
 * "deviceAdminSetup" preferences makes onCreate start activation at once; onDestroy turns admin
 * off if the flag is still set.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntiTheftSetting;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DeviceAdminHelper;

import java.util.ArrayList;

public class ScrAtSettings extends SettingsListBaseClass implements
		AdapterView.OnItemClickListener {

	private AntiTheftSettings settingsStore;
	private BlockScreenUtils flowManager;

	/**
	 * Cached from isLocationEnabled on each rebuild; the NOTIFY_SIM_CHG click reads this cached
	 * value rather than asking the store again.
	 */
	private boolean blockPhOnSimChange;
	private boolean uninstallSecure;
	/**
	 * True only while an activation started by onCreate is pending; it limits the cancel warning
	 * to that case and is reset when shown.
	 */
	private boolean awaitingAdminResult = false;

	private void buildItems() {

		blockPhOnSimChange = settingsStore.isLocationEnabled();
		uninstallSecure = settingsStore.isRemoteLockAllowed();

		ArrayList items = new ArrayList();

		ListBuilder builder = new ListBuilder(items);
		// The first row's subtitle switches between its enabled and disabled text with the same
		// flag that drives its on/off button.
		String buttonLabel = blockPhOnSimChange ? RecoveryStrings
				.getString(R.string.list_use_secret_code_to_unlock_enabled)
				: RecoveryStrings
						.getString(R.string.list_use_secret_code_to_unlock_disabled);

		builder.add(RecoveryStrings
				.getString(R.string.list_block_ph_on_sim_chg), buttonLabel,
				blockPhOnSimChange, ListItemType.DOUBLETEXT_ON_OFF_BUTTON,
				AntiTheftSetting.BLOCK_PH_ON_SIM_CHG);

		// The notify row is drawn disabled while the block flag is off, and its click handler
		// checks the same flag.
		ListItemType numRowType = blockPhOnSimChange ? ListItemType.DOUBLE_TEXT
				: ListItemType.DOUBLE_TEXT_DISABLED;
		builder.add(RecoveryStrings.getString(R.string.list_notify_sim_chg),
				RecoveryStrings.getString(R.string.list_sim_chg_notified_to_contact),
				numRowType, AntiTheftSetting.NOTIFY_SIM_CHG);

		builder.add(RecoveryStrings.getString(R.string.list_mob_dev_locator),
				RecoveryStrings.getString(R.string.list_track_device),
				ListItemType.DOUBLE_TEXT, AntiTheftSetting.MOB_DEV_LOCATOR);

		builder.add(RecoveryStrings.getString(R.string.list_remote_lock_device),
				RecoveryStrings.getString(R.string.list_lock_device),
				ListItemType.DOUBLE_TEXT, AntiTheftSetting.REMOTE_LOCK);

		builder.add(RecoveryStrings.getString(R.string.list_remote_wipe_data),
				RecoveryStrings.getString(R.string.list_wipe_data),
				ListItemType.DOUBLE_TEXT, AntiTheftSetting.REMOTE_WIPE_SETTINGS);

		builder.add(RecoveryStrings.getString(R.string.list_secret_code),
				RecoveryStrings.getString(R.string.list_chg_secret_code),
				ListItemType.DOUBLE_TEXT, AntiTheftSetting.CHG_SECRET_CODE);

		builder.add(RecoveryStrings.getString(R.string.list_security_questions),
				RecoveryStrings.getString(R.string.list_chg_security_questions),
				ListItemType.DOUBLE_TEXT, AntiTheftSetting.CHG_SECURITY_QUESTIONS);

		builder.add(RecoveryStrings.getString(R.string.list_msg_on_blocked_device),
				RecoveryStrings.getString(R.string.list_msg_on_blocked_device_subheading),
				ListItemType.DOUBLE_TEXT, AntiTheftSetting.MSG_ON_BLOCKED_DEVICE);

		builder.add(RecoveryStrings.getString(R.string.list_number_on_blocked_device),
				RecoveryStrings.getString(R.string.list_to_be_displayed_on_blocked_device),
				ListItemType.DOUBLE_TEXT, AntiTheftSetting.NUMBER_ON_BLOCKED_DEVICE);

		// Uninstall protection row, only where device admin is supported
		if (DeviceAdminHelper.isSupported()) {
			 if (uninstallSecure) {
				 builder.add(getString(R.string.lbl_uninstallation_protection), getString(R.string.lbl_at_uninstall_secure), uninstallSecure, ListItemType.DOUBLETEXT_ON_OFF_BUTTON,
				 AntiTheftSetting.MAKE_UNINSTALL_SECURE);
			 }
			 else {
					builder.add(getString(R.string.lbl_uninstallation_protection), getString(R.string.lbl_at_uninstall_not_secure),
							uninstallSecure, ListItemType.DOUBLETEXT_ON_OFF_BUTTON,
							AntiTheftSetting.MAKE_UNINSTALL_SECURE);
			 }
		 }

		// A new adapter replaces the old one on every rebuild, so onItemClick always reads rows
		// matching the latest stored state.
		listAdapter = new SettingsListAdapter(this, this, items);
		listView = (ListView) findViewById(R.id.mainlist);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Refresh list and set selection.
	 */
	private void refreshAndSelect(int position) {
		buildItems();
		listView.setSelection(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Main.appContext.getSharedPreferences("deviceAdminSetup",Context.MODE_PRIVATE);
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			// Request 8 confirmed: device admin is switched off and the remote lock flag cleared.
			case 8:
				DeviceAdminHelper.getInstance();
				DeviceAdminHelper.disableAdmin();
				settingsStore.setRemoteLock(false);
				break;
				
			// device admin activation request
			case 50:
				// The user accepted device admin activation, so the remote lock flag is turned on.
				settingsStore.setRemoteLock(true);
				break;
			}
			break;

		case Activity.RESULT_CANCELED:
			switch (requestCode) {
			// Activation refused: admin and the flag are both turned off. The warning appears only
			// for the activation onCreate launched, and the flag reset keeps it from showing
			// again.
			case 50:
				DeviceAdminHelper.getInstance();
				DeviceAdminHelper.disableAdmin();
				settingsStore.setRemoteLock(false);
				if(awaitingAdminResult){
					awaitingAdminResult = false;
					ConfirmDialog.showSingleButtonDialog(ScrAtSettings.this, getString(R.string.title_warning), getString(R.string.msg_at_uninstall_secure), getString(R.string.btn_ok));
				}
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// The preference default is false, so nothing is launched unless the flag was stored as
		// true.
		SharedPreferences sharedPreferences = Main.appContext.getSharedPreferences("deviceAdminSetup",Context.MODE_PRIVATE);
		boolean devAdminSetting = sharedPreferences.getBoolean("isChecked", false);
		
		if(devAdminSetting){
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			DeviceAdminHelper.getInstance();
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, DeviceAdminHelper.getAdminComponent());
			// The flag is removed right after launching, with a synchronous commit, so a recreated
			// activity does not start activation a second time.
			startActivityForResult(intent,50);
			SharedPreferences settings = Main.appContext.getSharedPreferences("deviceAdminSetup", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.remove("isChecked");
	        editor.commit();
	        awaitingAdminResult = true;
		}
		flowManager = BlockScreenUtils.getInstance();

		// A separate instance is created here and again in onDestroy; the list and click handlers
		// use this one.
		settingsStore = new AntiTheftSettings();
		setTitle(RecoveryStrings
				.getString(R.string.title_antitheft_settings));

		// Clears any LaunchTarget left in the shared BlockScreenUtils, which
		// ScrAtSecurityQuestions reads in its forgot-answers flow.
		flowManager.setCallback((LaunchTarget)null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		SharedPreferences sharedPreferences = Main
				.appContext
				.getSharedPreferences(
						"deviceAdminSetup",
						Context.MODE_PRIVATE);
		final AntiTheftSettings settingsStore = new AntiTheftSettings();
		
		boolean devAdminSetting = sharedPreferences.getBoolean("isChecked", false);
		// onCreate removes the flag whenever it acts on it, so this runs only if the flag was set
		// again later while the store reports active.
		if (devAdminSetting && settingsStore.isActive()) {
			settingsStore.setRemoteLock(false);
			DeviceAdminHelper.getInstance();
			DeviceAdminHelper.disableAdmin();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		ListItem listItem = (ListItem) listAdapter
				.getItem(position);

		// Each row's value is the AntiTheftSetting tag given in buildItems, so the click path
		// follows the tag, not the row position.
		switch ((AntiTheftSetting) listItem.value) {
		case BLOCK_PH_ON_SIM_CHG:
		{
			// The new value is the inverse of isLocationEnabled, written through
			// setSecretCodeLocked and read back by buildItems. Example: currently false gives
			// true, which also calls updateDeviceId before the list is rebuilt.
			boolean securedPin = !settingsStore.isLocationEnabled();
			settingsStore.setSecretCodeLocked(securedPin);
			if(securedPin){
				UiHelper.updateDeviceId();
			}
			refreshAndSelect(position);
		}
			break;

		case NOTIFY_SIM_CHG:
			// While blocking is off, the click only redraws the list and opens nothing.
			if (blockPhOnSimChange) {
				Intent launchNextScreen = new Intent(this,
						ScrAtSimChgNotification.class);
				launchNextScreen.putExtra("CURRENT_SCREEN",
						"NUMBERS_FOR_SIM_CHANGE_NOTIFICATION");
				startActivity(launchNextScreen);
			} else {
				listAdapter.notifyDataSetChanged();
			}
			listView.clearFocus();
			break;

		case MOB_DEV_LOCATOR:
			DialogManager.startDialog(this, 19);
			listView.clearFocus();
			break;

		case REMOTE_LOCK:
			DialogManager.startDialog(this, 12);
			listView.clearFocus();
			break;

		case REMOTE_WIPE_SETTINGS:
			BlockScreenUtils.launchActivity(this, ScrAtRemoteWipeSettings.class);
			listView.clearFocus();
			break;

		case CHG_SECRET_CODE: {
			Intent nextScreen = new Intent(this, ScrAtVitalInfo1.class);
			// FLOW must name an AntiTheftFlow constant, since the target screen parses it with
			// valueOf.
			nextScreen.putExtra("FLOW",
					"CHANGE_SECRET_CODE_FLOW");
			startActivity(nextScreen);
			listView.clearFocus();
		}
			break;

		case CHG_SECURITY_QUESTIONS: {
			Intent nextScreen = new Intent(this, ScrAtSecurityQuestions.class);
			// This flow is neither setup nor forgot-answers, so ScrAtSecurityQuestions only stores
			// the new values and finishes.
			nextScreen.putExtra("FLOW",
					"CHANGE_SECURITY_QUESTIONS_FLOW");
			startActivity(nextScreen);
			listView.clearFocus();
		}
			break;

		case MSG_ON_BLOCKED_DEVICE:
			BlockScreenUtils.launchActivity(this, ScrAtVitalInfo2.class);
			listView.clearFocus();
			break;
			
		case  NUMBER_ON_BLOCKED_DEVICE:
		{
			Intent launchNextScreen = new Intent(this,
					ScrAtSimChgNotification.class);
			// Same screen as the notify row, told apart by the CURRENT_SCREEN extra.
			launchNextScreen.putExtra("CURRENT_SCREEN",
					"NUMBER_ON_BLOCKED_DEVICE_SCREEN");
			startActivity(launchNextScreen);
			listView.clearFocus();
		}
			break;
		case MAKE_UNINSTALL_SECURE: {
			// When already allowed, only a yes/no confirmation is shown. Otherwise the receiver is
			// enabled and activation requested with code 50. The rebuild below runs before any
			// result, and onResume rebuilds again after returning.
			if (settingsStore.isRemoteLockAllowed()) {
				  ConfirmDialog.showTwoButtonDialog(this, getString(R.string.title_dlg_confirm), getString(R.string.lbl_at_uninstall_secure_confirm), getString(R.string.btn_yes),
					getString(R.string.btn_no));
			}
			else {
				DeviceAdminHelper.getInstance();
				DeviceAdminHelper.enableReceiver();

				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				DeviceAdminHelper.getInstance();
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, DeviceAdminHelper.getAdminComponent());
				startActivityForResult(intent,50);
			}
			refreshAndSelect(position);
		}
		break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first build happens here, since onCreate does not call buildItems; settingsStore is
		// already set by then because onCreate runs first.
		buildItems();
	}

}
