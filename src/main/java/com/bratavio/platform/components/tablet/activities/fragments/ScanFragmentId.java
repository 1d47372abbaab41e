/*
 * Identifies the five scan screens, from settings through exclusions.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

public enum ScanFragmentId
{
    FRG_SCAN_SETTINGS, FRG_VIRUS_PROTECTION, FRG_ADVANCED_PROTECTION, FRG_QUARANTINE,
    FRG_EXCLUSION;
}
