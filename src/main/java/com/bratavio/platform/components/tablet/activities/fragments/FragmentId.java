/*
 * Identifiers for the SMS blocking and list screen fragments.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

public enum FragmentId {
	FRG_BLOCKED_SMS, FRG_SMS_SETTINGS, FRG_BLACK_LIST, FRG_WHITE_LIST
}
