package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

/**
 * Labels and style ids for the detailed scan report screen, all read from resources in the
 * constructor. The fields are not final, so the screen may replace any of them after construction.
 */
final class ScanReportStrings {

	/** Parent screen object */
	final ScrDetailedScanReport report;

	/** Screen title */
	String titleText;

	/** Product name */
	String productNameLabel;

	/** Style for product name */
	int productNameStyle;

	/** Style for product version */
	int productVersionStyle;

	/** Style for virus database version */
	int productDatabaseStyle;

	/**
	 * Prefix text for product version, shown before the version value with productVersionStyle.
	 */
	String productVersionKey;

	/** Prefix text for virus database version */
	String virusDbVersionKey;

	/** Label for task start timestamp */
	String startTimeKey;
	/** Label for task end timestamp */
	String endTimeKey;

	/** Label for the number of items scanned */
	String scanCountKey;

	/** Label for the number of items quarantined */
	String quarantineCountKey;

	/** Label for the number of items deleted */
	String fileDeleteCountKey;

	/** Label for the number of threats detected */
	String threatDetectCountKey;

	/** Label for the number of infected files repaired */
	String fileRepairCountKey;

	/** Label for the number of infected files skipped */
	String fileSkipCountKey;

	/** Static text to be shown above scan results */
	String summaryText;

	/** Label for threat type */
	String reportTypeKey;

	/** Label for threat name */
	String virusNameKey;

	/** Label for path of scanned file */
	String fileLocationKey;

	/** Label for action taken */
	String actionTakenKey;

	/**
	 * Status values for the report's scan status row. They cover a scan that completed, failed, or
	 * was interrupted by the user, shown with statusValueStyle.
	 */
	String completedText;
	String failedText;
	String interruptedText;

	/** Style for timestamps */
	int timestampStyle;

	/**
	 * Style for key columns
	 */
	int keyStyle;

	/** Style for value columns */
	int valueStyle;

	/**
	 * Style for the scan status value
	 */
	int statusValueStyle;

	/** Style for static summary text */
	int summaryStyle;

	/** Menu item label */
	String deleteLabel;

	/**
	 * Resource ID for "delete" icon
	 */
	int deleteIcon;

	/**
	 * Constructor
	 * 
	 * @param scrDetailedReport
	 *            Parent Activity
	 */
	public ScanReportStrings(final ScrDetailedScanReport scrDetailedReport) {
		// Every field is assigned here, so no label is null after construction unless a resource
		// lookup itself fails.
		this.report = scrDetailedReport;
		titleText = scrDetailedReport.getString(R.string.title_scan_report);
		productNameLabel = scrDetailedReport
				.getString(R.string.lbl_product_name);
		productNameStyle = R.style.ReportProductName;
		productVersionStyle = R.style.ReportProductVersion;
		productDatabaseStyle = R.style.ReportProductDatabase;
		productVersionKey = scrDetailedReport
				.getString(R.string.lbl_report_product_version_key);
		virusDbVersionKey = scrDetailedReport
				.getString(R.string.lbl_report_virus_db_version_key);
		startTimeKey = scrDetailedReport
				.getString(R.string.lbl_scan_report_start_time_key);
		endTimeKey = scrDetailedReport
				.getString(R.string.lbl_scan_report_end_time_key);
		scanCountKey = scrDetailedReport
				.getString(R.string.lbl_scan_report_scan_count_key);
		quarantineCountKey = scrDetailedReport
				.getString(R.string.lbl_scan_report_quarantine_count_key);
		fileDeleteCountKey = scrDetailedReport
				.getString(R.string.lbl_scan_report_file_delete_count_key);
		threatDetectCountKey = scrDetailedReport
				.getString(R.string.lbl_scan_report_threat_detect_count_key);
		fileRepairCountKey = scrDetailedReport
				.getString(R.string.lbl_scan_report_file_repair_count_key);
		fileSkipCountKey = scrDetailedReport
				.getString(R.string.lbl_scan_report_file_skip_count_key);
		summaryText = scrDetailedReport
				.getString(R.string.lbl_scan_summary_text);
		reportTypeKey = scrDetailedReport
				.getString(R.string.lbl_vp_report_type_key);
		virusNameKey = scrDetailedReport
				.getString(R.string.lbl_vp_virus_name_key);
		// The four threat detail labels use the lbl_vp resources rather than scan report ones, so
		// they match the texts of those other screens.
		fileLocationKey = scrDetailedReport
				.getString(R.string.lbl_vp_file_location_key);
		actionTakenKey = scrDetailedReport
				.getString(R.string.lbl_vp_action_taken_key);
		completedText = scrDetailedReport.getString(R.string.lbl_scan_completed);
		failedText = scrDetailedReport.getString(R.string.lbl_scan_failed);
		interruptedText = scrDetailedReport
				.getString(R.string.lbl_scan_interrupted_user);
		timestampStyle = R.style.ReportTimestamp;
		keyStyle = R.style.ReportKey;
		valueStyle = R.style.ReportValue;
		statusValueStyle = R.style.ReportStatusValue;
		summaryStyle = R.style.ScanReportSummaryStyle;
		// The delete label comes from the blocked item delete resource. The icon is the same
		// remove icon used by the black list and blocked call screens.
		deleteLabel = scrDetailedReport.getString(R.string.menu_blocked_item_delete);
		deleteIcon = R.drawable.ic_menu_remove;
	}
}
