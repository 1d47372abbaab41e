package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.core.antispam.AntiSpamSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.sms.SmsSetting;
import com.bratavio.platform.ui.ListBuilder;

import java.util.ArrayList;

/**
 * This class is entry screen for activity where user gets all allowed 
 * setting manipulation for AntiSpam.
 */
public class ScrAsSettings extends SettingsListBaseClass implements AdapterView.OnItemClickListener {
  /**
   * Data source for ScrAsSettings
   */
  private AntiSpamSettingsModel settings;

  /**
   * This method is used to create option data structure to be displayed in UI.
   */
  private void buildSettingsList() {
    // Only a starting capacity. The list grows to hold all six rows.
    ArrayList settingsItems = new ArrayList(2);
    ListBuilder lb = new ListBuilder(settingsItems);
    
    // Row order sets the positions, but clicks are routed by each row's SmsSetting tag, not by
    // position.
    lb.addToggleItem(settings.fromContactsLabel,
        settings.fromContactsSubheading,
        settings.fromContactsEnabled,
        ListItemType.DOUBLETEXT_ON_OFF_BUTTON,
        SmsSetting.ENABLE_SMS_FROM_CONTACTS);

    lb.addToggleItem(settings.nonContactsLabel,
        settings.nonContactsSubheading,
        settings.nonContactsEnabled,
        ListItemType.DOUBLETEXT_ON_OFF_BUTTON,
        SmsSetting.ENABLE_SMS_FROM_NON_CONTACTS);

    lb.addToggleItem(settings.nonNumericLabel, 
        settings.nonNumericSubheading,
        settings.nonNumericEnabled,
        ListItemType.DOUBLETEXT_ON_OFF_BUTTON,
        SmsSetting.ENABLE_SMS_FROM_NON_NUMERIC);

    lb.addItem(settings.blacklistLabel,
        settings.blacklistSubheading,
        ListItemType.DOUBLE_TEXT,
        SmsSetting.BLACK_LIST_SETTINGS);

    lb.addItem(settings.whitelistLabel, 
        settings.whitelistSubheading,
        ListItemType.DOUBLE_TEXT,
        SmsSetting.WHITE_LIST_SETTINGS);

    lb.addToggleItem(settings.notificationLabel,
        settings.notificationSubheading,
        settings.notificationEnabled,
        ListItemType.DOUBLETEXT_ON_OFF_BUTTON,
        SmsSetting.ENABLE_NOTIFICATION);

    listAdapter = new SettingsListAdapter(this, this, settingsItems);
    listView = (ListView) findViewById(R.id.mainlist);
    listView.setAdapter(listAdapter);
    listView.setOnItemClickListener(this);
  }

  /**
   * This method is used to reset data structure and build UI list again.
   */
  private void refreshSettings() {
    settings.refresh();
    buildSettingsList();
  }

  /**
   * Called when the activity is created; builds the settings list.
   *
   * @param savedInstanceState Pass the saved state of the activity
   *    onCreate is called with activity creating
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    settings = new AntiSpamSettingsModel(this);
    setTitle(settings.title);
    buildSettingsList();
  }

  /**
  * This method checks the clicked item and toggles the matching setting or
  * starts the requested activity.
  * 
  * @param parent is the parent AbsListView 
  * @param view Another data type you will use to glean more information from the event
  * @param position is the view's position inside the AdapterView
  * @param id is the row id of the item that was clicked
  */
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    SmsSetting setting = (SmsSetting) getItemValue(position);
    switch (setting) {
      case ENABLE_SMS_FROM_CONTACTS:
        // Reads the current flag from the singleton and writes its inverse. Then the model is
        // refreshed and the list rebuilt.
        AntiSpamSettings.getInstance()
            .setBlockFromContacts(!AntiSpamSettings.getInstance().isBlockFromContacts());
        // refresh both data model and UI data structures.
        refreshSettings();
        break;
      case ENABLE_SMS_FROM_NON_CONTACTS:
        AntiSpamSettings.getInstance()
            .setBlockFromNonContacts(!AntiSpamSettings.getInstance().isBlockFromNonContacts());
        // refresh both data model and UI data structures.
        refreshSettings();
        break;
      case ENABLE_SMS_FROM_NON_NUMERIC:
        AntiSpamSettings.getInstance()
            .setBlockFromNonNumeric(!AntiSpamSettings.getInstance().isBlockFromNonNumeric());
        // refresh both data model and UI data structures.
        refreshSettings();
        break;
      case BLACK_LIST_SETTINGS:
        Intent intent = new Intent(this,ScrBlackList.class);
        // Opens the black list screen with a type extra of 1.
        intent.putExtra("type", 1); 
        startActivity(intent);
        // Drops focus so the row is not left highlighted on return.
        listView.clearFocus();
        break;
      case WHITE_LIST_SETTINGS:
        startActivity(new Intent(this, ScrWhiteListSettings.class));
        listView.clearFocus();
        break;
      case ENABLE_NOTIFICATION:
        // After the flip, only the clicked row is updated with the refreshed subheading instead of
        // rebuilding the whole list.
        AntiSpamSettings.getInstance().setNotification(
            !AntiSpamSettings.getInstance().isNotification());
        // refresh both data model and UI data structures.
        settings.refresh();
        updateItemValue(position, 
            AntiSpamSettings.getInstance().isNotification(), 
            settings.notificationSubheading);
        break;
    }
  }
}
