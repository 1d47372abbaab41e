/*
 * Names the screens of the scan settings area, plus none.
 */
package com.bratavio.platform.components.activities;

public enum ScanSettingsScreen
{
    scan, scan_settigs, virus_protection_settings, advanced_settings, qurantine, none;
}
