package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.sms.SmsSetting;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
 * This class represents Security>>AntiSpam home screen. It display few meta data
 * about SMS Scan and AntiSpam engine.
 */
public class ScrAsHome extends SettingsListBaseClass implements AdapterView.OnItemClickListener {
  /**
   * Metadata about various components of ScrAsHome. Read <b>HomeItemsModel</b> 
   * for details about contained data.
   */
  private HomeItemsModel settingsState;

  /**
   * This method builds the UI data structure.
   * The UI list is a combination of RowTypes.
   */
  private void buildSettingsList() {
    // The list and its adapter are rebuilt from scratch on every toggle. The capacity is only a
    // starting size.
    ArrayList settingsItems = new ArrayList(2);
    ListBuilder lb = new ListBuilder(settingsItems);

    // enable/disable SMS Scan service.
    if (settingsState.antiSpamEnabled)
      settingsState.helpText = getString(R.string.list_enable_sms_scan_enabled_subheadind);
    else
      settingsState.helpText = getString(R.string.list_enable_sms_scan_disabled_subheadind);
    lb.addToggleItem(settingsState.smsScanLabel,
        settingsState.helpText,         // Help
        settingsState.antiSpamEnabled,  // Enabled
        ListItemType.DOUBLETEXT_ON_OFF_BUTTON, // Type
        SmsSetting.ENABLE_SMS_SCAN);

    // enable/disable AntiSpam service.
    if (settingsState.smsScanEnabled)
      settingsState.antiSpamSubheading = getString(R.string.list_enable_antispam_enabled_subheading);
    else
      settingsState.antiSpamSubheading = getString(R.string.list_enable_antispam_disabled_subheading);

    lb.addToggleItem(settingsState.antiSpamLabel,
        settingsState.antiSpamSubheading,
        settingsState.smsScanEnabled,
        ListItemType.DOUBLETEXT_ON_OFF_BUTTON,
        SmsSetting.ENABLE_ANTI_SPAM);

    // Anti-spam settings.
    lb.addItem(settingsState.antiSpamSettingsLabel,
        settingsState.antiSpamSettingsSubheading,
        settingsState.listItemStyle,
        SmsSetting.ANTI_SPAM_SETTINGS);
    
    listAdapter = new SettingsListAdapter(this, this, settingsItems);
    listView = (ListView) findViewById(R.id.mainlist);
    listView.setAdapter(listAdapter);
    listView.setOnItemClickListener(this);
  }

  /**
   * This is life of the activity.
   * 
   * @param savedInstanceState Pass the saved state of the activity
   *    onCreate is called with activity creating
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    settingsState = new HomeItemsModel(this);
    setTitle(settingsState.titleText);
    buildSettingsList();
  }

 /**
  * This method checks the clicked item and toggles the matching service or
  * starts the requested activity.
  * 
  * @param parent is the parent AbsListView 
  * @param view Another data type you will use to glean more information from the event
  * @param position is the view's position inside the AdapterView
  * @param id is the row id of the item that was clicked
  */
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // The value is the SmsSetting tag attached to the row when the list was built, so the row
    // order does not matter here.
    SmsSetting setting = (SmsSetting) getItemValue(position);
    switch (setting) {
      case ENABLE_SMS_SCAN:
        // Toggle the service through the settings store.
        SettingsStore settings = SettingsStore.getInstance();
        // Flips service 5's stored state. The model is then refreshed before the list is rebuilt,
        // so the row shows the new state.
        if (settings.isServiceEnabled(5)) {
          settings.disableService(5);
        } else {
          settings.enableService(5);
        }

        // refresh both data model and UI data structures.
        settingsState.refresh();
        buildSettingsList();
        
        // Also updates the app-wide status after the change.
        UiHelper.refreshStatus();
        break;
      case ENABLE_ANTI_SPAM:
        // Toggle the antispam service through the settings store.
        settings = SettingsStore.getInstance();
        // Same toggle, for service 3.
        if (settings.isServiceEnabled(3)) {
          settings.disableService(3);
        } else {
          settings.enableService(3);
        }

        // refresh both data model and UI data structures.
        settingsState.refresh();
        buildSettingsList();
        
        UiHelper.refreshStatus();
        break;
      case ANTI_SPAM_SETTINGS:
        // The settings screen opens only while smsScanEnabled is true. Otherwise the click only
        // drops focus.
        if (settingsState.smsScanEnabled) {
          Intent intent = new Intent(this, ScrAsSettings.class);
          startActivity(intent);    
        }
        
        listView.clearFocus();
        break;
    }
  }
}
