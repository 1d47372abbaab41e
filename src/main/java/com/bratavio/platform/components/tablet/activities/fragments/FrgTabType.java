/*
 * Lists the five tabs of the performance screen.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

public enum FrgTabType
{
	FRG_SUMMARY, FRG_SAFE_LIST, FRG_POWER_SAVINGS, FRG_SPEED_UP_DEVICE, FRG_REPORTS;
}
