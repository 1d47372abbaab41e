/*
 * Holds direct references to the child views of one list row, so a row can be filled without
 * searching its views again. SettingsListAdapter creates one holder per inflated row, stores it as
 * the row's tag, and refreshes these fields in getView before it sets visibility, text and state
 * on them. The position field records which adapter index the row shows at the moment.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.websec.WebSecuritySetting;

/**
 * Maps each WebSecuritySetting ordinal to a fixed case number from 1 to 7, so switches keep their
 * cases even if the enum order changes.
 */
final class ProtectionTypeSwitchMap {
  /**
   * Indexed by ordinal and sized to the enum's value count; any ordinal with no assignment below
   * holds 0. For example, RESTRICTED_WEBSITES maps to 7 whatever its ordinal is.
   */
  static final int[] $SwitchMap$com$bratavio$platform$websec$ProtectionType;

  static {
    $SwitchMap$com$bratavio$platform$websec$ProtectionType = new int[WebSecuritySetting.values().length];
    try {
      // Each assignment sits in its own try so that a constant missing from the enum at run time
      // only leaves its own entry at 0 and does not stop the later ones.
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.ENABLE_BROWSING_PROTECTION.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.ENABLE_PHISHING_PROTECTION.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.RESTRICT_WEBSITES_CATEGORY.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.CATEGORIES.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.EXCLUDE_WEBSITES.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.RESTRICT_ACCESS_WEBSITES.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.RESTRICTED_WEBSITES.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }
  }
}
