/*
 * Gathers the labels, style ids, list title and delete menu entry that ScrVirusProtectionReport
 * shows. Each is resolved once, in the constructor.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class VirusReportStrings {
	String title;
	String virusNameKey;
	String fileLocationKey;
	String actionTakenKey;
	/**
	 * These fields hold style resource ids; valueStyle is the plain report value style, not the
	 * update-specific one that UpdateReportStrings uses.
	 */
	int timestampStyle;
	int keyStyle;
	int valueStyle;
	int statusStyle;
	String listTitle;
	String deleteMenuTitle;
	int deleteIcon;
	final ScrVirusProtectionReport activity;

	public VirusReportStrings(ScrVirusProtectionReport caller) {
		this.activity = caller;
		
		title = activity.getString(R.string.title_virus_protection_report);
		virusNameKey = activity.getString(R.string.lbl_vp_virus_name_key);
		fileLocationKey = activity.getString(R.string.lbl_vp_file_location_key);
		actionTakenKey = activity.getString(R.string.lbl_vp_action_taken_key);
		timestampStyle = R.style.ReportTimestamp;
		keyStyle = R.style.ReportKey;
		valueStyle = R.style.ReportValue;
		statusStyle = R.style.ReportStatusValue;
		listTitle = activity.getString(R.string.list_virus_protection_reports);
		// The delete entry reuses the blocked-item delete menu string.
		deleteMenuTitle = activity.getString(R.string.menu_blocked_item_delete);
		deleteIcon = R.drawable.ic_menu_remove;
	}
}
