/*
 * Gathers the labels, style ids, list title and delete menu entry that ScrUpdateReport needs. All
 * are resolved once, when the object is created.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class UpdateReportStrings {
	String title;
	String statusKey;
	String fromText;
	String fromDbKey;
	String toText;
	String toDbKey;
	String listTitle;
	/**
	 * These fields hold style resource ids; valueStyle uses the update-specific report value
	 * style, while the other three match the ones VirusReportStrings uses.
	 */
	int timestampStyle;
	int keyStyle;
	int valueStyle;
	int statusStyle;
	String deleteMenuTitle;
	int deleteIcon;
	final ScrUpdateReport activity;

	public UpdateReportStrings(ScrUpdateReport caller) {
		this.activity = caller;
		
		title = activity.getString(R.string.title_update_report);
		statusKey = activity.getString(R.string.lbl_update_status_key);
		fromText = activity.getString(R.string.lbl_update_from_text);
		fromDbKey = activity.getString(R.string.lbl_update_from_db_key);
		toText = activity.getString(R.string.lbl_update_to_text);
		toDbKey = activity.getString(R.string.lbl_update_to_db_key);
		listTitle = activity.getString(R.string.list_update_reports);
		timestampStyle = R.style.ReportTimestamp;
		keyStyle = R.style.ReportKey;
		valueStyle = R.style.ReportValueUpdate;
		statusStyle = R.style.ReportStatusValue;
		// The delete entry reuses the blocked-item delete menu string.
		deleteMenuTitle = activity.getString(R.string.menu_blocked_item_delete);
		deleteIcon = R.drawable.ic_menu_remove;
	}
}
