/*
 * Identifies the three call-settings screens: blocked calls, settings and black list.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

public enum SettingsFragmentId
{
    FRG_BLOCKED_CALLS, FRG_CALL_SETTINGS, FRG_BLACK_LIST;
}
