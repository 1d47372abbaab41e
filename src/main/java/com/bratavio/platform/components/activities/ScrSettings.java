package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
 * Settings home: one row per category with a case in SettingsCategorySwitchMap, its icon showing
 * whether the feature is on. A row opens that feature's settings; an unlicensed feature shows the
 * licence status toast instead, as on the dashboard.
 */
public class ScrSettings extends SettingsListBaseClass implements AdapterView.OnItemClickListener {
	private SettingsItemsModel model;

	private static void addRow(ListBuilder builder, boolean on, int onIcon, int offIcon, String heading,
			String subheading, SettingsCategory category) {
		builder.addItem(on ? onIcon : offIcon, heading, subheading, ListItemType.IMAGE_DOUBLE_TEXT, category);
	}

	// Rebuilt on every resume, so states changed on the feature screens show on return.
	private void buildItems() {
		model.refreshStates();
		ArrayList items = new ArrayList();
		ListBuilder builder = new ListBuilder(items);
		for (SettingsCategory category : SettingsCategory.values()) {
			switch (SettingsCategorySwitchMap.$SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[category.ordinal()]) {
			case 1:
				addRow(builder, true, model.scanSettingsOnIcon, model.scanSettingsIcon, model.scanSettingsHeading,
						model.scanSettingsSubheading, category);
				break;
			case 2:
				addRow(builder, model.smsInterceptorEnabled, model.smsInterceptorOnIcon, model.smsInterceptorIcon,
						model.smsInterceptorHeading, model.smsInterceptorSubheading, category);
				break;
			case 3:
				addRow(builder, model.callBlockingEnabled, model.callBlockingOnIcon, model.callBlockingIcon,
						model.callBlockingHeading, model.callBlockingSubheading, category);
				break;
			case 4:
				addRow(builder, model.antiTheftEnabled, model.antiTheftOnIcon, model.antiTheftIcon,
						model.antiTheftHeading, model.antiTheftSubheading, category);
				break;
			case 5:
				addRow(builder, model.generalSettingsEnabled, model.generalSettingsOnIcon, model.generalSettingsIcon,
						model.generalSettingsHeading, model.generalSettingsSubheading, category);
				break;
			case 6:
				// As on the dashboard, only builds with a firewall list it.
				if (getResources().getBoolean(R.bool.build_firewall))
					addRow(builder, model.firewallEnabled, model.firewallOnIcon, model.firewallIcon,
							model.firewallHeading, model.firewallSubheading, category);
				break;
			case 7:
				addRow(builder, model.webSecurityAvailable, model.webSecurityOnIcon,
						model.webSecurityIcon, model.webSecurityHeading, model.webSecuritySubheading, category);
				break;
			case 8:
				addRow(builder, model.backupEnabled, model.backupOnIcon, model.backupIcon, model.backupHeading,
						model.configureBackupLabel, category);
				break;
			}
		}
		listAdapter = new SettingsListAdapter(this, this, items);
		listView = (ListView) findViewById(R.id.mainlist);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	private void open(Class<?> screen, boolean licensed) {
		if (licensed)
			startActivity(new Intent(this, screen));
		else
			UiHelper.showStatusToast();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		LicenseManager licence = LicenseManager.getInstance();
		SettingsCategory category = (SettingsCategory) getItemValue(position);
		switch (SettingsCategorySwitchMap.$SwitchMap$com$bratavio$platform$components$activities$SettingsCategory[category.ordinal()]) {
		case 1:
			open(ScrScanSettingsMainList.class, licence.isFeatureEnabled(6) || licence.isFeatureEnabled(10));
			break;
		case 2:
			open(ScrAsSettings.class, licence.isFeatureEnabled(5) || licence.isFeatureEnabled(3));
			break;
		case 3:
			open(ScrCbHome.class, licence.isFeatureEnabled(4));
			break;
		case 4:
			open(ScrAtValidateSecretCode.class, licence.isFeatureEnabled(2));
			break;
		case 5:
			open(ScrGeneralSettings.class, true);
			break;
		case 6:
			open(ScrFWSettings.class, licence.isFeatureEnabled(9));
			break;
		case 7:
			open(ScrWebsecuritySettings.class, licence.isFeatureEnabled(8));
			break;
		case 8:
			open(ScrBackup.class, licence.isFeatureEnabled(7));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = new SettingsItemsModel(this);
		setTitle(model.title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		buildItems();
	}
}
