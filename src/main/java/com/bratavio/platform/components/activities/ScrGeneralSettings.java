/*
 * Shows the general-settings list and opens separate screens for password, report and internet
 * settings. onCreate and onResume both reset currentScreen to general_settings and call
 * showCurrentScreen. That call rebuilds the whole list each time from GeneralSettings,
 * AppStateBroadcaster, BuildInfo and LicenseManager, so rows and toggles show the latest stored
 * state. The other currentScreen values start another activity instead, and onKeyDown maps Back on
 * those values to the list. Row clicks go to GeneralSettingsItemClickListener.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.ArrayList;

public class ScrGeneralSettings extends SettingsListBaseClass{
	/**
	 * Selects what showCurrentScreen renders; it must be set before each call, since the switch
	 * reads it directly.
	 */
	SettingsScreen currentScreen;

	/** The condition that makes the web-manager row's toggle live. */
	static boolean canUseMessenger() {
		// Same flag test that showCurrentScreen uses to choose the live or disabled toggle type.
		return AppStateBroadcaster.hasFlag(1L);
	}
	
	/**
	 * Starts the given activity unless it is this class itself, so asking for the current screen
	 * does nothing.
	 */
	private void openScreen(Class<?> screenActivity) {
		Class<?> activityName = this.getClass();
		if (activityName != screenActivity) {
			startActivity(new Intent(getApplicationContext(), screenActivity));
		}
		
	}

	protected final void showCurrentScreen() {
		switch (currentScreen) {
		case general_settings: {	
			setContentView(R.layout.qhmain);
			setTitle(getString(R.string.title_general_settings));
			ArrayList<ListItem> listItems = new ArrayList<ListItem>();
			// Once a password exists, the password row's subheading switches to the change
			// wording.
			final String passwordSubheading = GeneralSettings.getInstance().hasPassword() ?  
					getString(R.string.list_password_protection_subheading_Change) :
					getString(R.string.list_password_protection_subheading);
						
			final String[] headings = new String[] {
					getString(R.string.list_password_protection),
					getString(R.string.list_internet_settings),
					getString(R.string.list_report_settings) };

			final String[] subheadings = new String[] {
					passwordSubheading,
					getString(R.string.list_internet_settings_subheading),
					getString(R.string.list_report_settings_subheading) };
					 
			for (int i = 0; i < headings.length; i++) {
				
				// With a password set, an extra on/off row for password protection is inserted
				// before the first heading row, so every later row position shifts down by one.
				if(i == 0 && GeneralSettings.getInstance().hasPassword()){
					
					// hasPassword() is already true inside this branch, so the value comes down to
					// isPwdProtectionEnabled().
					boolean isPwdProtectionEnabled = ( GeneralSettings.getInstance().isPwdProtectionEnabled() &&  GeneralSettings.getInstance().hasPassword() );
					
					final String subHeading = isPwdProtectionEnabled ? 
							  getString(R.string.list_enable_password_protection_subheading_enabled) :
								  getString(R.string.list_enable_password_protection_subheading_disabled);
							  
						  final Object[] dataRow = { 
								  getString(R.string.list_enable_password_protection_heading),
								  subHeading,
								  isPwdProtectionEnabled } ;
						  
						  listItems.add(new ListItem(ListItemType.DOUBLETEXT_ON_OFF_BUTTON, dataRow));
						
				}
				
				final Object[] dataRow = { headings[i], subheadings[i] };
				// A subheading resource that is an empty string gives a heading-only row.
				if (dataRow[1].equals("")) {
					listItems.add(new ListItem(ListItemType.SINGLE_TEXT_HEADING, dataRow));
				} else if( !GeneralSettings.getInstance().isPwdProtectionEnabled()  &&  GeneralSettings.getInstance().hasPassword() && i==0 ){
					listItems.add(new ListItem(ListItemType.DOUBLE_TEXT_DISABLED, dataRow));
				}else {
					listItems.add(new ListItem(ListItemType.DOUBLE_TEXT, dataRow));
				}
			}

			boolean notificatonFlag = GeneralSettings.getInstance().isShowStatusIcon();
			ListItemType type;
			
			// The notification toggle is live only when AppStateBroadcaster reports flag 1L;
			// otherwise it still shows its stored value but in the disabled style.
			if (AppStateBroadcaster.hasFlag(1L)) {
				type = ListItemType.DOUBLETEXT_ON_OFF_BUTTON;
			}else{
				type = ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED;
			}
			
			final Object[] dataRow = {
					getString(R.string.list_configure_notification_heading),
					getString(R.string.list_configure_notification_subheading),
					notificatonFlag };
			listItems.add(new ListItem(type,dataRow));
			
			// The web-manager row appears only on builds that allow push, for an activated
			// non-trial license that is either not renewable or on a build that also allows push
			// in trial.
			if (BuildInfo.isPushAllowed() &&
				LicenseManager.getInstance().isActivated() &&
				!LicenseManager.getInstance().isTrial() && 
				(!LicenseManager.getInstance().isRenewable() ||
				 BuildInfo.isPushAllowedInTrial())
			   ){
				boolean pushFlag = GeneralSettings.getInstance().isWebConsoleEnabled();
				ListItemType typePush;
				
				if (AppStateBroadcaster.hasFlag(1L)) {
					typePush = ListItemType.DOUBLETEXT_ON_OFF_BUTTON;
				}else{
					typePush = ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED;
				}
				
				final Object[] dataRowPush = {
						getString(R.string.list_enable_web_manager),
						getString(R.string.list_enable_web_manager_subheading),
						pushFlag };
				listItems.add(new ListItem(typePush,dataRowPush));
			}
			
			// A fresh adapter and click listener replace the earlier ones on every rebuild.
			listAdapter = new SettingsListAdapter(this, this, listItems);
			listView = (ListView) findViewById(R.id.mainlist);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new GeneralSettingsItemClickListener(this));
			break;
		}
		// These cases open another activity and leave currentScreen unchanged; onResume resets it
		// to general_settings when the user returns.
		case configure_password:
		case change_password:
			openScreen(ScrGSPassword.class);
			break;

		case report_settings:
			openScreen(ScrGSReport.class);
			break;

		case internet_settings:
			openScreen(ScrGSInternetSettings.class);
			break;

		default:
			break;
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentScreen = SettingsScreen.general_settings;
		showCurrentScreen();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back on the list gets the default behaviour. On any other listed screen, Back returns to
		// the list and is consumed. An unlisted value swallows Back and does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			consumed = true;
			switch (currentScreen) {
			case general_settings:
				consumed = super.onKeyDown(keyCode, event);
				break;
			case configure_password:
			case change_password:
			case report_settings:
			case internet_settings:
			case enable_notification_toggle:
				currentScreen = SettingsScreen.general_settings;
				showCurrentScreen();
				break;
			default:
				break;
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@Override
	protected void onResume() {	
		// Reset before super.onResume, so coming back from a sub-screen always shows the refreshed
		// list.
		currentScreen = SettingsScreen.general_settings;
		showCurrentScreen();
		super.onResume();		
	}
	
	
	
}
