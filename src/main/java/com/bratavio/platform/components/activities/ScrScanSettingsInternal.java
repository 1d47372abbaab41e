/*
 * Edits one group of scan settings, chosen by a ScanSettingsScreen value passed in the intent
 * extras. setupScreen shows the matching section: a repair/delete/skip radio list for the scan and
 * virus-protection screens (the latter with an alert on/off row), a quarantine backup toggle with
 * a retention spinner, or the PUA and adware checkboxes. Every change is written at once to the
 * ScanSettings singleton, and the matching views are updated from the same value. The selections
 * array runs parallel to options, and selectOption maps its indexes to stored codes.
 */
package com.bratavio.platform.components.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.scan.ondemand.ScanSettings;

import java.util.ArrayList;

public class ScrScanSettingsInternal extends ScanListAdapterClass
	implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener
{
	private ScanSettingsScreen screen;
	ImageView onOffButton;
	ImageView quarantineBackupButton;
	private CompoundButton puaCheckBox;
	private CompoundButton adwareCheckBox;
	private TextView puaDesc;
	private TextView adwareDesc;
	/**
	 * Order matters: indexes 0, 1 and 2 map to stored codes 1, 2 and 4 in selectOption and
	 * setupScreen.
	 */
	String[] options = {Main.appContext.getResources().getString(R.string.lbl_repair), Main.appContext.getResources().getString(R.string.lbl_delete), Main.appContext.getResources().getString(R.string.lbl_skip)};
	/**
	 * One flag per entry in options; setupScreen sets exactly one for each handled stored code.
	 */
	private boolean[] selections;
	TextView subHeading;
	TextView bottomText;
	ArrayList rows;
	boolean optionH;
	boolean optionI;
	boolean quarantineEnabled;
	boolean alertEnabled;

	/**
	 * Defaults only; setupScreen loads the real values from ScanSettings.
	 */
	public ScrScanSettingsInternal()
	{
		this.optionH = false;
		this.optionI = false;
		this.quarantineEnabled = false;
		this.alertEnabled = false;
	}

	/**
	 * Builds the chosen section and sets the title; it runs from onCreate and again after each
	 * selectOption to redraw the radio rows.
	 */
	private void setupScreen() {
		String pageTitle = "";
		switch (this.screen) {
		case scan_settigs:
			// Stored code 1 selects repair, 2 selects delete, and 0 or 4 selects skip; any other
			// code leaves selections unchanged.
			switch (ScanSettings.getInstance().getScanOption()) {
			case 1:
				this.selections = new boolean[] { true, false, false };
				break;
			case 2:
				this.selections = new boolean[] { false, true, false };
				break;
			case 0:
			case 4:
				this.selections = new boolean[] { false, false, true };
				break;
			}
			findViewById(R.id.lllistRadio).setVisibility(View.VISIBLE);

			this.rows = new ArrayList();

			for (int i = 0; i < this.options.length; i++) {
				// Row payload: option label, empty second text, radio checked state.
				Object[] rowData = { this.options[i], "", Boolean.valueOf(this.selections[i]) };
				this.rows.add(new ListItem(ListItemType.TEXT_RADIOBUTTON, rowData));
			}

			// A new adapter is built on every call, so the radio buttons always reflect the
			// current selections.
			this.adapter = new ScanItemListAdapter(this, this, this.rows);
			this.listView = ((ListView)findViewById(R.id.radio_button_list));
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(this);

			pageTitle = getString(R.string.title_scan_settings);
			this.subHeading = ((TextView)findViewById(R.id.tvSubHeading));
			this.subHeading.setText(R.string.lbl_option_malware_found);
			this.subHeading.setTextAppearance(this, R.style.Subtitle);
			break;
		case virus_protection_settings:
			switch (ScanSettings.getInstance().getVirusProtectionOption()) {
			case 1:
				this.selections = new boolean[] { true, false, false };
				break;
			case 2:
				this.selections = new boolean[] { false, true, false };
				break;
			case 0:
			case 4:
				this.selections = new boolean[] { false, false, true };
				break;
			}
			findViewById(R.id.lllistRadio).setVisibility(View.VISIBLE);
			findViewById(R.id.virusProtectionSettingsInternal).setVisibility(View.VISIBLE);

			View view = findViewById(R.id.custom_list_item_enable_disable_alert);
			ViewStyler.styleView(view);
			view.setOnClickListener(this);
			view.setOnFocusChangeListener(this);

			this.onOffButton = ((ImageView)findViewById(R.id.on_off_button));
			this.onOffButton.setVisibility(View.VISIBLE);
			this.bottomText = ((TextView)findViewById(R.id.tvItemBottom));
			// Kept in a field so onClick can flip it without reading the store again.
			this.alertEnabled = ScanSettings.getInstance().getDisplayAlertMsg();
			if (this.alertEnabled) {
				this.bottomText.setText(getString(R.string.list_display_alert_message_enabled));
				this.onOffButton.setBackgroundResource(R.drawable.bt_on);
			} else {
				this.bottomText.setText(getString(R.string.list_display_alert_message_disabled));
				this.onOffButton.setBackgroundResource(R.drawable.bt_off);
			}
			this.onOffButton.setOnClickListener(this);

			this.rows = new ArrayList();
			for (int i = 0; i < this.options.length; i++) {
				Object[] rowData = { this.options[i], "", Boolean.valueOf(this.selections[i]) };
				this.rows.add(new ListItem(ListItemType.TEXT_RADIOBUTTON, rowData));
			}

			this.adapter = new ScanItemListAdapter(this, this, this.rows);
			this.listView = ((ListView)findViewById(R.id.radio_button_list));
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(this);

			this.subHeading = ((TextView)findViewById(R.id.tvSubHeading));
			pageTitle = getString(R.string.title_virus_protection_settings);
			this.subHeading.setText(R.string.lbl_option_malware_found);
			this.subHeading.setTextAppearance(this, R.style.Subtitle);
			break;
		case qurantine:
			pageTitle = getString(R.string.title_qnt_main);
			findViewById(R.id.qurantine).setVisibility(View.VISIBLE);

			View quarantineItem = findViewById(R.id.custom_list_item_qurantine);
			ViewStyler.styleView(quarantineItem);
			quarantineItem.setOnClickListener(this);
			quarantineItem.setOnFocusChangeListener(this);

			this.quarantineBackupButton = ((ImageView)findViewById(R.id.button_qurantine_backup));
			this.quarantineBackupButton.setVisibility(View.VISIBLE);
			this.quarantineEnabled = ScanSettings.getInstance().getQuartnDelBackupFile();
			if (this.quarantineEnabled) {
				this.quarantineBackupButton.setBackgroundResource(R.drawable.bt_on);
			} else {
				this.quarantineBackupButton.setBackgroundResource(R.drawable.bt_off);
			}
			this.quarantineBackupButton.setOnClickListener(this);

			// The spinner is enabled only while the quarantine backup toggle is on.
			setupRetentionSpinner();
			break;
		case advanced_settings:
			findViewById(R.id.scan_settings_advanced_container).setVisibility(View.VISIBLE);
			pageTitle = getString(R.string.title_advanced_protection_settings);

			this.puaCheckBox = (CompoundButton) findViewById(R.id.scan_settings_advanced_pua_button);
			this.adwareCheckBox = (CompoundButton) findViewById(R.id.scan_settings_advanced_adware_button);
			this.puaDesc = (TextView) findViewById(R.id.scan_settings_advanced_pua_desc);
			this.adwareDesc = (TextView) findViewById(R.id.scan_settings_advanced_adware_desc);

			// Checkbox states are read from the store, not kept in fields of this class.
			this.puaCheckBox.setChecked(ScanSettings.getInstance().getScanningPua());
			this.adwareCheckBox.setChecked(ScanSettings.getInstance().getScanningAdware());

			this.puaCheckBox.setOnClickListener(this);
			this.adwareCheckBox.setOnClickListener(this);

			findViewById(R.id.scan_settings_advanced_pua).setOnClickListener(this);
			findViewById(R.id.scan_settings_advanced_adware).setOnClickListener(this);

			this.puaDesc.setText(advancedPuaDescription());
			this.adwareDesc.setText(advancedAdwareDescription());
			break;
		}
		setTitle(pageTitle);
	}

	/**
	 * Reads the stored value, not the checkbox, so it must be called after the setter to show the
	 * new text.
	 */
	private String advancedPuaDescription() {
		String desc = (ScanSettings.getInstance().getScanningPua()) ?
				getString(R.string.list_scan_settings_advanced_pua_desc_enabled) :
				getString(R.string.list_scan_settings_advanced_pua_desc_disabled);
		return desc;
	}

	private String advancedAdwareDescription() {
		String desc = (ScanSettings.getInstance().getScanningAdware()) ?
				getString(R.string.list_scan_settings_advanced_adware_desc_enabled) :
				getString(R.string.list_scan_settings_advanced_adware_desc_disabled);
		return desc;
	}

	/**
	 * Builds a new adapter and listener on every call, including each quarantine toggle. Stored
	 * retention days of 7, 30 or 45 select positions 0, 1 or 2; other values set no selection
	 * here.
	 */
	private void setupRetentionSpinner() {
		Spinner spinner = (Spinner)findViewById(R.id.spinner);
		if (this.quarantineEnabled)
			spinner.setEnabled(true);
		else {
			spinner.setEnabled(false);
		}

		String[] types = getResources().getStringArray(R.array.array_setting_modes);

		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, types);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		int savedRetentionDays = ScanSettings.getInstance().getQuarantineDaysToDelete();
		switch(savedRetentionDays) {
		case 7: spinner.setSelection(0); break;
		case 30: spinner.setSelection(1); break;
		case 45: spinner.setSelection(2); break;
		}

		spinner.setOnItemSelectedListener(new RetentionDaysSelectListener(this));
	}

	/**
	 * The clicked index becomes true only if it was false, and every other index becomes false.
	 * Example: selections {true,false,false} and position 0 gives all false, so nothing is written
	 * below, and setupScreen then reads the unchanged code 1 and restores {true,false,false}.
	 */
	@Override
	protected final void selectOption(int position)
	{
		for (int i = 0; i < this.selections.length; i++) {
			if ((position == i) && (!this.selections[i]))
				this.selections[i] = true;
			else {
				this.selections[i] = false;
			}

		}

		// Writes 1, 2 or 4, the reverse of setupScreen's mapping, so skip is stored as 4 and never
		// as 0; screens without a radio list write nothing.
		switch (this.screen) {
		case scan_settigs:
			if (this.selections[0]) {
				ScanSettings.getInstance().setScanOption(1);
			}
			else if (this.selections[1]) {
				ScanSettings.getInstance().setScanOption(2);
			}
			else if (this.selections[2]) {
				ScanSettings.getInstance().setScanOption(4);
			}
			break;
		case virus_protection_settings:
			if (this.selections[0]) {
				ScanSettings.getInstance().setVirusProtectionOption(1);
			}
			else if (this.selections[1]) {
				ScanSettings.getInstance().setVirusProtectionOption(2);
			}
			else if (this.selections[2]) {
				ScanSettings.getInstance().setVirusProtectionOption(4);
			}
			break;
		}

		setupScreen();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The button and its row share one action; the field, the text, the icon and the stored
		// value are all changed together.
		case R.id.on_off_button:
		case R.id.custom_list_item_enable_disable_alert:
			if (this.alertEnabled) {
				this.alertEnabled = false;
				this.bottomText.setText(getString(R.string.list_display_alert_message_disabled));
				this.onOffButton.setBackgroundResource(R.drawable.bt_off);
			} else {
				this.alertEnabled = true;
				this.bottomText.setText(getString(R.string.list_display_alert_message_enabled));
				this.onOffButton.setBackgroundResource(R.drawable.bt_on);
			}

			ScanSettings.getInstance().setDisplayAlertMsg(this.alertEnabled);
			break;
		case R.id.button_qurantine_backup:
		case R.id.custom_list_item_qurantine:
			if (this.quarantineEnabled) {
				this.quarantineEnabled = false;
				this.quarantineBackupButton.setBackgroundResource(R.drawable.bt_off);
			} else {
				this.quarantineEnabled = true;
				this.quarantineBackupButton.setBackgroundResource(R.drawable.bt_on);
			}
			// The store is written first, and the spinner is then rebuilt so its enabled state
			// follows the new value.
			ScanSettings.getInstance().setQuartnDelBackupFile(this.quarantineEnabled);
			setupRetentionSpinner();
			break;
		case R.id.scan_settings_advanced_pua:
		case R.id.scan_settings_advanced_pua_button:
			// The new state comes from the store, not from the clicked checkbox, and the checkbox
			// is then set to match. Example: stored false, so true is written and the box is
			// checked.
			boolean selectState = !ScanSettings.getInstance().getScanningPua();
			ScanSettings.getInstance().setScanningPua(selectState);
			this.puaCheckBox.setChecked(selectState);
			this.puaDesc.setText(advancedPuaDescription());
			break;
		case R.id.scan_settings_advanced_adware:
		case R.id.scan_settings_advanced_adware_button:
			selectState = !ScanSettings.getInstance().getScanningAdware();
			ScanSettings.getInstance().setScanningAdware(selectState);
			this.adwareCheckBox.setChecked(selectState);
			this.adwareDesc.setText(advancedAdwareDescription());
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This single layout holds every section; setupScreen makes the one it needs visible.
		setContentView(R.layout.scan_settings_sub);

		Bundle extras = getIntent().getExtras();
		// The extras must exist and hold a ScanSettingsScreen under "ScanSettings". Otherwise
		// setupScreen cannot choose a layout.
		this.screen = ((ScanSettingsScreen)extras.get("ScanSettings"));
		setupScreen();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		switch (view.getId())
		{
		// Focus on the spinner is handed to the quarantine row, and the row mirrors the selected
		// state.
		case R.id.spinner:
			RelativeLayout parentLayout = (RelativeLayout)findViewById(R.id.custom_list_item_qurantine);
			parentLayout.requestFocus();
			parentLayout.setSelected(hasFocus);
			break;
		// Focus on the quarantine row is handed to the spinner, and the spinner mirrors the
		// selected state.
		case R.id.custom_list_item_qurantine:
			Spinner spinner = (Spinner)findViewById(R.id.spinner);
			spinner.requestFocus();
			spinner.setSelected(hasFocus);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// The clicked row position is also the index into selections and options.
		selectOption(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key, back included, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return keyCode == KeyEvent.KEYCODE_BACK ? super.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}
}
