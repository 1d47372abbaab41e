package com.bratavio.platform.components.activities;

import com.bratavio.platform.websec.WebSecuritySetting;

/**
 * Maps each WebSecuritySetting ordinal to a fixed case number from 1 to 7, so switches keep their
 * cases even if the enum order changes.
 */
final class ProtectionTypeSwitchMap {
  static final int[] $SwitchMap$com$bratavio$platform$websec$ProtectionType;

  static {
    // Sized by the enum as loaded at run time; any constant not assigned below stays 0, which
    // matches no case.
    $SwitchMap$com$bratavio$platform$websec$ProtectionType = new int[WebSecuritySetting.values().length];
    // Each lookup has its own catch, so a constant missing at run time skips only its own entry.
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.ENABLE_BROWSING_PROTECTION.ordinal()] = 1;
    } catch (NoSuchFieldError localNoSuchFieldError1) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.ENABLE_PHISHING_PROTECTION.ordinal()] = 2;
    } catch (NoSuchFieldError localNoSuchFieldError2) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.RESTRICT_WEBSITES_CATEGORY.ordinal()] = 3;
    } catch (NoSuchFieldError localNoSuchFieldError3) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.CATEGORIES.ordinal()] = 4;
    } catch (NoSuchFieldError localNoSuchFieldError4) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.EXCLUDE_WEBSITES.ordinal()] = 5;
    } catch (NoSuchFieldError localNoSuchFieldError5) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.RESTRICT_ACCESS_WEBSITES.ordinal()] = 6;
    } catch (NoSuchFieldError localNoSuchFieldError6) {
    }
    try {
      $SwitchMap$com$bratavio$platform$websec$ProtectionType[WebSecuritySetting.RESTRICTED_WEBSITES.ordinal()] = 7;
    } catch (NoSuchFieldError localNoSuchFieldError7) {
    }
  }
}
