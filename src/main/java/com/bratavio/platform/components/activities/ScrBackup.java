/*
 * Runs the automatic backup settings screen. It offers a schedule spinner, a row that turns backup
 * service 7 on or off, and a row that opens ScrBackupData. The spinner's selection comes from
 * BackupPreferences.getBackupDays, and the spinner is enabled only while service 7 is on. The
 * screen registers with PushResultCodes under key 1000 and, when event 47 reports success,
 * refreshes its views on the UI thread.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.backup.AutoBackupScheduler;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.BackupSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

public class ScrBackup extends SettingsListBaseClass implements View.OnClickListener, View.OnFocusChangeListener, MessageHandler {
	int selectedScheduleIndex;
	
	ImageView toggleIcon;
	TextView enableStatusText;
	TextView backupDataStatusText;

	/**
	 * Drawables for the on and off toggle states.
	 */
	int enabledIconRes = R.drawable.bt_on;
	int disabledIconRes = R.drawable.bt_off;
	int toggleIconRes;
	BackupToggleView toggleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.automatic_backup);
		toggleView = new BackupToggleView(this);
		setTitle(R.string.title_backup_settings);
		setupScheduleSpinner();
		// Registration is repeated in onResume, and onDestroy removes it with the same key 1000.
		PushResultCodes.getInstance().register(this, 1000);
	}	 

	final void setupScheduleSpinner() {
		View spinnerHeading = findViewById(R.id.headingspinner);
		View label = spinnerHeading.findViewById(R.id.tvTitle);
		int resId = label.getId();
		String text = getString(R.string.title_backup_schedule);
		UiHelper.setTextViewStyle(this, resId, text, R.style.WhiteBodyTextBold);

		Spinner spinner = (Spinner) findViewById(R.id.settingTimeSpinner);
		String[] values = getResources().getStringArray(R.array.array_backup_schedule);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Opened before the stored number of days is read.
		BackupPreferences.open();
		int days = BackupPreferences.getBackupDays();
		// Stored days map to spinner positions 1→0, 7→1, 15→2 and 30→3. Any other value leaves the
		// selection unchanged.
		switch (days) {
			case 1:
				spinner.setSelection(0);
				break;
			case 7:
				spinner.setSelection(1);
				break;
			case 15:
				spinner.setSelection(2);
				break;
			case 30:
				spinner.setSelection(3);
				break;
		}

		spinner.setOnItemSelectedListener(new BackupPeriodSelectedListener(this));

		// The spinner's enabled state follows service 7, both here and after each toggle in
		// onClick.
		refreshSpinnerEnabled();

		View toggle = findViewById(R.id.custom_list_item_enable_disable_backup);
		ViewStyler.applyListItemStyle(toggle);
		toggle.setOnClickListener(this);
		toggle.setOnFocusChangeListener(this);

		View backupData = findViewById(R.id.custom_list_item_backup_data);
		ViewStyler.applyListItemStyle(backupData);
		backupData.setOnClickListener(this);
		backupData.setOnFocusChangeListener(this);
	}
	 

	private void refreshSpinnerEnabled() {
		Spinner spinner = (Spinner) findViewById(R.id.settingTimeSpinner);
		SettingsStore store = SettingsStore.getInstance();
		if (store.isServiceEnabled(7)) {
			spinner.setEnabled(true);
		} else {
			spinner.setEnabled(false);
		}
	}

	// Refreshes the screen when event 47 reports success.
	@Override
	public final int handle(int eventId, Object param) {
		// Returns 2 for events it does not handle and for a successful event 47. It returns 3 only
		// when event 47 carries something other than CODE_SUCCESS, compared by reference.
		int result = 2;
		switch (eventId) {
			case 47:
				if (param == PushResultCodes.CODE_SUCCESS) {
					// runOnUiThread runs the refresh on the UI thread.
					runOnUiThread(new BackupViewInitRunnable(this));
				} else {
					result = 3;
				}
				break;
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.custom_list_item_enable_disable_backup:
			SettingsStore store = SettingsStore.getInstance();
			boolean enabled = store.isServiceEnabled(7);
			if (!enabled) {
				BackupSettings settings=BackupSettings.getInstance();
				// Backup is switched on only when at least one of data selections 0, 1 or 2 is
				// set. Otherwise a toast asks the user to pick data and the service stays off.
				if (settings.getSelection(0) || settings.getSelection(1) || settings.getSelection(2)) {
					store.enableService(7);
					AutoBackupScheduler.getInstance().startBackupThread();
				} else{
					UiHelper.showCenteredResToast(R.string.msg_please_select_data_for_backup, Toast.LENGTH_LONG);
				}
			} else {
				store.disableService(7);
			}
			// Both the toggle views and the spinner are refreshed after either branch, so the
			// screen matches the new state.
			toggleView.refreshViews();
			refreshSpinnerEnabled();
			break;
		case R.id.custom_list_item_backup_data:
			// Skips the launch when the running instance is itself a ScrBackupData.
			if (!this.getClass().equals(ScrBackupData.class)) {
				Intent intentbackupData = new Intent(getApplicationContext(), ScrBackupData.class);
				startActivity(intentbackupData);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushResultCodes.getInstance().unregister(this, 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PushResultCodes.getInstance().register(this, 1000);
	}

	/**
	 * Focus changes are received but not acted on.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
	}
}
