/*
 * Settings categories. SettingsCategorySwitchMap gives a case number to every category except
 * WEBSECURITY_SETTINGS.
 */
package com.bratavio.platform.components.activities;

public enum SettingsCategory
{
    SCAN_SETTINGS,
    SMS_INTERCEPTOR,
    CALL_BLOCKING,
    ANTI_THEFT,
    FIREWALL,
    WEB_SECURITY,
    BACKUP,
    GENERAL_SETTINGS, 
    WEBSECURITY_SETTINGS;
}
