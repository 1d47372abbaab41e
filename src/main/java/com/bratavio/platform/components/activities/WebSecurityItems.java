/*
 * Holds the texts and on/off states behind the web security settings list. The constructor loads
 * every heading, subheading, message and dialog label from resources, then calls refresh. refresh
 * reads the four protection switches from WebSecurityManager. It derives the row types of the two
 * restriction rows and keeps service 8 in SettingsStore in step with whether any switch is on.
 * Call refresh again after any switch changes so the row states and the service stay current.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.websec.WebSecurityManager;

final class WebSecurityItems {
  final ScrWebsecuritySettings settingsScreen;
  /**
   * Each switchable option has a heading plus an on subheading and an off subheading; the screen
   * picks one subheading from the matching boolean.
   */
  public boolean browsingProtectionOn;
  final String browsingProtectionHeading;
  String browsingProtectionSubheadingOn;
  String browsingProtectionSubheadingOff;
  public boolean phishingProtectionOn;
  final String phishingProtectionHeading;
  String phishingProtectionSubheadingOn;
  String phishingProtectionSubheadingOff;
  public boolean restrictCategoryOn;
  String restrictCategoryHeading;
  String restrictCategorySubheadingOn;
  String restrictCategorySubheadingOff;
  /**
   * The category, exclude-websites and restricted-websites rows have a single subheading each,
   * since they have no on/off state of their own.
   */
  final String categoryHeading;
  String categorySubheading;
  final String excludeWebsitesHeading;
  String excludeWebsitesSubheading;
  public boolean restrictAccessOn;
  final String restrictAccessHeading;
  String restrictAccessSubheadingOn;
  String restrictAccessSubheadingOff;
  final String restrictedWebsitesHeading;
  String restrictedWebsitesSubheading;
  String protectionTitle;
  /**
   * Texts loaded from msg_at_browsing_protection_off and msg_at_phishing_protection_off, kept with
   * the yes/no labels below.
   */
  String browsingProtectionOffMessage;
  String phishingProtectionOffMessage;
  String yesLabel;
  String noLabel;
  /**
   * DOUBLE_TEXT when the matching restriction is on, DOUBLE_TEXT_DISABLED when it is off; set only
   * in refresh.
   */
  public ListItemType restrictAccessState;
  public ListItemType restrictCategoryState;

  public WebSecurityItems(ScrWebsecuritySettings settingsScreen) {
    this.settingsScreen = settingsScreen;
    this.browsingProtectionHeading = this.settingsScreen.getString(R.string.list_browsing_protection_heading);
    this.browsingProtectionSubheadingOn = this.settingsScreen.getString(R.string.list_browsing_protection_subheading_on);
    this.browsingProtectionSubheadingOff = this.settingsScreen.getString(R.string.list_browsing_protection_subheading_off);
    this.phishingProtectionHeading = this.settingsScreen.getString(R.string.list_phishing_protection_heading);
    this.phishingProtectionSubheadingOn = this.settingsScreen.getString(R.string.list_phishing_protection_subheading_on);
    this.phishingProtectionSubheadingOff = this.settingsScreen.getString(R.string.list_phishing_protection_subheading_off);
    this.restrictCategoryHeading = this.settingsScreen.getString(R.string.list_restrict_websites_category_heading);
    this.restrictCategorySubheadingOn = this.settingsScreen.getString(R.string.list_restrict_websites_category_subheading_on);
    this.restrictCategorySubheadingOff = this.settingsScreen.getString(R.string.list_restrict_websites_category_subheading_off);
    this.categoryHeading = this.settingsScreen.getString(R.string.list_category_heading);
    this.categorySubheading = this.settingsScreen.getString(R.string.list_category_subheading);
    this.excludeWebsitesHeading = this.settingsScreen.getString(R.string.list_exclude_websites_heading);
    this.excludeWebsitesSubheading = this.settingsScreen.getString(R.string.list_exclude_websites_subheading);
    this.restrictAccessHeading = this.settingsScreen.getString(R.string.list_restrict_access_websites_heading);
    this.restrictAccessSubheadingOn = this.settingsScreen.getString(R.string.list_restrict_access_websites_subheading_on);
    this.restrictAccessSubheadingOff = this.settingsScreen.getString(R.string.list_restrict_access_websites_subheading_off);
    this.restrictedWebsitesHeading = this.settingsScreen.getString(R.string.list_restricted_websites_heading);
    this.restrictedWebsitesSubheading = this.settingsScreen.getString(R.string.list_restricted_websites_subheading);
    this.protectionTitle = this.settingsScreen.getString(R.string.title_protection);
    this.browsingProtectionOffMessage = this.settingsScreen.getString(R.string.msg_at_browsing_protection_off);
    this.phishingProtectionOffMessage = this.settingsScreen.getString(R.string.msg_at_phishing_protection_off);
    this.yesLabel = this.settingsScreen.getString(R.string.alert_dialog_yes);
    this.noLabel = this.settingsScreen.getString(R.string.alert_dialog_no);
    // Called last so the switch states and row types are set before any field is read.
    refresh();
  }

  final void refresh()
  {
    this.browsingProtectionOn = WebSecurityManager.getInstance().isBrowsingProtection();
    this.phishingProtectionOn = WebSecurityManager.getInstance().isPhishingProtection();
    this.restrictCategoryOn = WebSecurityManager.getInstance().isRestrictCategory();
    this.restrictAccessOn = WebSecurityManager.getInstance().isRestrictWebsites();
    // For example, with category restriction off, its row becomes DOUBLE_TEXT_DISABLED while
    // browsing protection's state stays a plain boolean.
    this.restrictCategoryState = this.restrictCategoryOn ? ListItemType.DOUBLE_TEXT : ListItemType.DOUBLE_TEXT_DISABLED;
    this.restrictAccessState = this.restrictAccessOn ? ListItemType.DOUBLE_TEXT : ListItemType.DOUBLE_TEXT_DISABLED;
    SettingsStore settingsStore = SettingsStore.getInstance();
    boolean serviceEnabled = settingsStore.isServiceEnabled(8);
    // service 8 stays enabled only while at least one web security option is on
    if ((!this.browsingProtectionOn) && (!this.phishingProtectionOn) && (!this.restrictCategoryOn) && (!this.restrictAccessOn))
    {
      // Both branches change the service only when its state differs. With all four off and the
      // service enabled it is disabled. With browsing on and the service disabled it is enabled.
      // Any other case makes no call.
      if (serviceEnabled)
        settingsStore.disableService(8);
    }
    else if (!serviceEnabled)
    {
      settingsStore.enableService(8);
    }
  }
}
