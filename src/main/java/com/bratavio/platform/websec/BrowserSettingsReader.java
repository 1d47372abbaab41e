package com.bratavio.platform.websec;

import com.bratavio.filescan.Logger;

final class BrowserSettingsReader {
  String browsingProtectionKey;
  String phishingProtectionKey;
  String restrictCategoriesKey;
  String restrictWebsitesKey;
  String otherBrowserNotificationKey;
  String resetCategoriesKey;
  final WebSecurityManager owner;
  
  BrowserSettingsReader(final WebSecurityManager owner) {
    this.owner = owner;
    this.browsingProtectionKey = "isenableBrowsingProtection";
    this.phishingProtectionKey = "isenablePhishingProtection";
    this.restrictCategoriesKey = "isRestrictWebsitesCategories";
    this.restrictWebsitesKey = "isRestrictAccessToWebsites";
    this.otherBrowserNotificationKey = "enableOtherBrowserSelectedNotification";
    this.resetCategoriesKey = "resetToDefaultCategories";
  }
  
  /**
   * Copies the six protection flags from the stored settings into the owner. It returns true only
   * when all six were copied. If a read throws partway, the earlier flags keep their new values
   * and false is returned.
   */
  public final boolean load() {
    boolean loaded = false;
    try {
      final org.json.JSONObject settings = WebSecurityManager.getSettings(owner).readRecord();
      if (settings != null) {
        this.owner.browsingProtection = settings.getBoolean(this.browsingProtectionKey);
        this.owner.phishingProtection = settings.getBoolean(this.phishingProtectionKey);
        this.owner.restrictCategory = settings.getBoolean(this.restrictCategoriesKey);
        this.owner.restrictWebsites = settings.getBoolean(this.restrictWebsitesKey);
        this.owner.otherBrowserNotification = settings.getBoolean(this.otherBrowserNotificationKey);
        this.owner.resetCategories = settings.getBoolean(this.resetCategoriesKey);
        loaded = true;
      }
    }
    catch (Exception ex) {
      Logger.logException("SETTINGS", 5, "read()", ex);
    }
    return loaded;
  }
}
