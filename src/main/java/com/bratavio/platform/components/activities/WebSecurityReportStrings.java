/*
 * Gathers the labels, style ids, list title and delete menu entry for
 * ScrWebSecurityDetailedReport, all read from resources once, when the object is created.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class WebSecurityReportStrings {
	String title;
	String reportTypeKey;
	String websecStatusKey;
	String statusKey;
	String dataKey;
	String actionTakenKey;
	String reasonKey;
	/**
	 * Both a general and a web-security-specific version of the status and reason keys are loaded,
	 * each from its own string.
	 */
	String websecReasonKey;

	int timestampStyle;
	int keyStyle;
	/**
	 * secondaryValueStyle and valueStyle are both set to R.style.ReportValue.
	 */
	int secondaryValueStyle;
	int statusStyle;
	int valueStyle;
	String listTitle;
	String deleteMenuTitle;
	int deleteIcon;
	final ScrWebSecurityDetailedReport activity;

	public WebSecurityReportStrings(ScrWebSecurityDetailedReport caller) {
		this.activity = caller;

		title = activity.getString(R.string.title_websec_report);
		reportTypeKey = activity.getString(R.string.lbl_ws_report_type_key);
		websecStatusKey = activity.getString(R.string.lbl_at_websec_status_key_);
		statusKey = activity.getString(R.string.lbl_at_status_key);
		dataKey = activity.getString(R.string.lbl_at_data_key);
		// The action-taken key reuses the virus protection label string.
		actionTakenKey = activity.getString(R.string.lbl_vp_action_taken_key);
		websecReasonKey = activity.getString(R.string.lbl_at_websec_reason_key);
		reasonKey = activity.getString(R.string.lbl_at_reason_key);
		timestampStyle = R.style.ReportTimestamp;
		keyStyle = R.style.ReportKey;
		secondaryValueStyle = R.style.ReportValue;
		statusStyle = R.style.ReportStatusValue;
		valueStyle = R.style.ReportValue;
		listTitle = activity.getString(R.string.list_web_security_reports);
		// The delete entry reuses the blocked-item delete menu string.
		deleteMenuTitle = activity.getString(R.string.menu_blocked_item_delete);
		deleteIcon = R.drawable.ic_menu_remove;
	}
}
