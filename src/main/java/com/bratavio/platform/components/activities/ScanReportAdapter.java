/*
 * Renders the rows of a detailed scan report into one shared list-item layout. Each row in
 * report.rows is an Object[] whose first element is an Integer type tag and whose other elements
 * hold that type's values. getView hides every section, shows the one matching the tag and fills
 * it with label strings and text styles from report.labels. Rows are display-only: every position
 * reports itself disabled.
 */
package com.bratavio.platform.components.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

final class ScanReportAdapter extends ArrayAdapter {

	/**
	 * Supplies the rows, the label strings and styles, and the context passed to
	 * setTextAppearance.
	 */
	final ScrDetailedScanReport report;

	public ScanReportAdapter(ScrDetailedScanReport report, Context context, ArrayList data) {
		// The list given to the superclass decides how many positions are requested, while getView
		// reads its data from report.rows.
		super(context, R.layout.detailed_scan_report_list_item, data);
		this.report = report;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// Together with isEnabled returning false, no row can be selected or clicked.
		return false;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when the list supplies none to recycle; with a null parent, the
		// layout's root layout attributes are not applied.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) Main.appContext.getSystemService("layout_inflater");
			convertView = inflater.inflate(R.layout.detailed_scan_report_list_item, null);
		}

		// Bounds are checked against report.rows, and a position at or past its size gets the view
		// back untouched, keeping whatever a recycled view showed before.
		if (position < report.rows.size()) {
			Object[] rowData = (Object[]) report.rows.get(position);
			// Unboxes the type tag; a non-Integer first element throws ClassCastException and a
			// null one NullPointerException.
			int rowType = (Integer) rowData[0];
			((LinearLayout) convertView.findViewById(R.id.report_header)).setVisibility(View.GONE);
			((LinearLayout) convertView.findViewById(R.id.scan_summery)).setVisibility(View.GONE);
			((LinearLayout) convertView.findViewById(R.id.virus_details_layout)).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.virus_scan_result)).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.virus_details_header)).setVisibility(View.GONE);
			// These locals are shared by cases 1 and 2 and hold different views in each.
			TextView headerText;
			TextView headerValue;
			TextView headerKey;
			TextView productVersionKey;
			TextView label;

			// All five sections were set gone above because a recycled view may still show
			// another type's section. Each case sets only its own to visible, and an unknown
			// type leaves the row empty.
			switch (rowType) {
				// Type 1 - Header: report subject, timestamp, product version,
				// virus database version
				case 1: {
					// Elements 1 to 4 must be Strings; a shorter array throws
					// ArrayIndexOutOfBoundsException.
					String client = (String) rowData[1];
					String scanTime = (String) rowData[2];
					String exeVersion = (String) rowData[3];
					String lastUpdated = (String) rowData[4];
					// Set Header View visible
					((LinearLayout) convertView.findViewById(R.id.report_header)).setVisibility(View.VISIBLE);
					TextView scannerLine;

					// The shared locals are reused here under unrelated names: headerKey shows the
					// product version value and label the database version key.
					scannerLine = (TextView) convertView.findViewById(R.id.report_for_key);
					headerText = (TextView) convertView.findViewById(R.id.report_for_value);
					productVersionKey = (TextView) convertView.findViewById(R.id.product_version_key);
					headerKey = (TextView) convertView.findViewById(R.id.product_version_value);
					label = (TextView) convertView.findViewById(R.id.virus_database_version_key);
					headerValue = (TextView) convertView.findViewById(R.id.virus_database_version_value);
					TextView eventTimestamp = (TextView) convertView.findViewById(R.id.event_timestamp);
					TextView productName = (TextView) convertView.findViewById(R.id.product_name);

					// Key and subject use keyStyle and valueStyle, both product version fields use
					// productVersionStyle, and both database fields use productDatabaseStyle.
					scannerLine.setText(report.labels.reportTypeKey);
					scannerLine.setTextAppearance(report.appContext, report.labels.keyStyle);
					headerText.setText(client);
					headerText.setTextAppearance(report.appContext, report.labels.valueStyle);
					eventTimestamp.setText(scanTime);
					eventTimestamp.setTextAppearance(report.appContext, report.labels.timestampStyle);
					productName.setText(report.labels.productNameLabel);
					productName.setTextAppearance(report.appContext, report.labels.productNameStyle);
					productVersionKey.setText(report.labels.productVersionKey);
					productVersionKey.setTextAppearance(report.appContext, report.labels.productVersionStyle);
					headerKey.setText(exeVersion);
					headerKey.setTextAppearance(report.appContext, report.labels.productVersionStyle);
					label.setText(report.labels.virusDbVersionKey);
					label.setTextAppearance(report.appContext, report.labels.productDatabaseStyle);
					headerValue.setText(lastUpdated);
					headerValue.setTextAppearance(report.appContext, report.labels.productDatabaseStyle);

					break;
				}
				// Type 2 - Scan Summary: Started on, Finished Scanning, Files Scanned,
				// Quarantined, Deleted, Viruses Found, Repaired, Skipped
				case 2: {
					// Elements 1 and 2 are Strings and 3 to 8 are Integers unboxed to int, so a
					// null count throws NullPointerException.
					String scanStarted = (String) rowData[1];
					String scanFinished = (String) rowData[2];
					int filesScanned = (Integer) rowData[3];
					int filesQuarantined = (Integer) rowData[4];
					int filesDeleted = (Integer) rowData[5];
					int threatsDetected = (Integer) rowData[6];
					int filesRepaired = (Integer) rowData[7];
					int filesSkipped = (Integer) rowData[8];
					// Set Scan Summary View
					((LinearLayout) convertView.findViewById(R.id.scan_summery)).setVisibility(View.VISIBLE);

					TextView scanSummary;
					// Each TextView is looked up by id on every call, since the adapter keeps no
					// holder.
					scanSummary = (TextView) convertView.findViewById(R.id.scan_summary_text);
					headerText = (TextView) convertView.findViewById(R.id.scan_started_key);
					headerValue = (TextView) convertView.findViewById(R.id.scan_started_value);
					TextView scanFinishKey = (TextView) convertView.findViewById(R.id.scan_finish_key);
					TextView scanFinishValue = (TextView) convertView.findViewById(R.id.scan_finish_value);
					TextView filesScannedKey = (TextView) convertView.findViewById(R.id.files_scanned_key);
					TextView filesScannedValue = (TextView) convertView.findViewById(R.id.files_scanned_value);

					// label is reused for the quarantine key.
					label = (TextView) convertView.findViewById(R.id.files_quarantine_key);
					TextView filesQuarantineValue = (TextView) convertView.findViewById(R.id.files_quarantine_value);
					TextView filesDeletedKey = (TextView) convertView.findViewById(R.id.files_deleted_key);
					TextView filesDeletedValue = (TextView) convertView.findViewById(R.id.files_deleted_value);
					TextView threatsDetectedKey = (TextView) convertView.findViewById(R.id.threats_detected_key);
					TextView threatsDetectedValue = (TextView) convertView.findViewById(R.id.threats_detected_value);
					TextView filesRepairedKey = (TextView) convertView.findViewById(R.id.files_repaired_key);
					TextView filesRepairedValue = (TextView) convertView.findViewById(R.id.files_repaired_value);
					TextView filesSkippedKey = (TextView) convertView.findViewById(R.id.files_skipped_key);
					TextView filesSkippedValue = (TextView) convertView.findViewById(R.id.files_skipped_value);

					// Only the section title uses keyStyle; every key and value below uses
					// summaryStyle, and counts go through String.valueOf, so an Integer 120 shows
					// as "120".
					scanSummary.setText(report.labels.summaryText);
					scanSummary.setTextAppearance(report.appContext, report.labels.keyStyle);
					headerText.setText(report.labels.startTimeKey);
					headerText.setTextAppearance(report.appContext, report.labels.summaryStyle);
					headerValue.setText(scanStarted);
					headerValue.setTextAppearance(report.appContext, report.labels.summaryStyle);
					scanFinishKey.setText(report.labels.endTimeKey);
					scanFinishKey.setTextAppearance(report.appContext, report.labels.summaryStyle);
					scanFinishValue.setText(scanFinished);
					scanFinishValue.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesScannedKey.setText(report.labels.scanCountKey);
					filesScannedKey.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesScannedValue.setText(String.valueOf(filesScanned));
					filesScannedValue.setTextAppearance(report.appContext, report.labels.summaryStyle);
					label.setText(report.labels.quarantineCountKey);
					label.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesQuarantineValue.setText(String.valueOf(filesQuarantined));
					filesQuarantineValue.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesDeletedKey.setText(report.labels.fileDeleteCountKey);
					filesDeletedKey.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesDeletedValue.setText(String.valueOf(filesDeleted));
					filesDeletedValue.setTextAppearance(report.appContext, report.labels.summaryStyle);
					threatsDetectedKey.setText(report.labels.threatDetectCountKey);
					threatsDetectedKey.setTextAppearance(report.appContext, report.labels.summaryStyle);
					threatsDetectedValue.setText(String.valueOf(threatsDetected));
					threatsDetectedValue.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesRepairedKey.setText(report.labels.fileRepairCountKey);
					filesRepairedKey.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesRepairedValue.setText(String.valueOf(filesRepaired));
					filesRepairedValue.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesSkippedKey.setText(report.labels.fileSkipCountKey);
					filesSkippedKey.setTextAppearance(report.appContext, report.labels.summaryStyle);
					filesSkippedValue.setText(String.valueOf(filesSkipped));
					filesSkippedValue.setTextAppearance(report.appContext, report.labels.summaryStyle);

					break;
				}
				case 3: {
					// Virus Details
					String virusName = (String) rowData[2];
					// Element 1 is not read; the name, path and action come from elements 2 to 4.
					String filePath = (String) rowData[3];
					String action = (String) rowData[4];
					((LinearLayout) convertView.findViewById(R.id.virus_details_layout)).setVisibility(View.VISIBLE);
					TextView virusNameKey = (TextView) convertView.findViewById(R.id.virus_name_key);
					TextView virusNameValue = (TextView) convertView.findViewById(R.id.virus_name_value);
					TextView filePathText = (TextView) convertView.findViewById(R.id.file_location_keyvalue);
					TextView threatActionKey = (TextView) convertView.findViewById(R.id.action_taken_key);
					TextView threatActionValue = (TextView) convertView.findViewById(R.id.action_taken_value);

					virusNameKey.setText(report.labels.virusNameKey);
					virusNameKey.setTextAppearance(report.appContext, report.labels.keyStyle);
					virusNameValue.setText(virusName);
					virusNameValue.setTextAppearance(report.appContext, report.labels.valueStyle);
					// Key and path share one TextView: buildStyledText gets both texts and both
					// styles, and the result is set as SPANNABLE.
					filePathText.setText(UiHelper.buildStyledText(report.labels.fileLocationKey, filePath,
							report.labels.keyStyle, report.labels.valueStyle), TextView.BufferType.SPANNABLE);
					threatActionKey.setText(report.labels.actionTakenKey);
					threatActionKey.setTextAppearance(report.appContext, report.labels.keyStyle);
					// The action uses statusValueStyle, unlike the other values in this section.
					threatActionValue.setText(action);
					threatActionValue.setTextAppearance(report.appContext, report.labels.statusValueStyle);

					break;
				}
				case 4: {
					// Virus Details Header
					String headerTitle = (String) rowData[1];
					// Only element 1 is read, and this heading is a TextView shown directly rather
					// than inside a LinearLayout section.
					TextView virusDetailsHeader = (TextView) convertView.findViewById(R.id.virus_details_header);

					virusDetailsHeader.setTextAppearance(report.appContext, report.labels.keyStyle);
					virusDetailsHeader.setVisibility(View.VISIBLE);
					virusDetailsHeader.setText(headerTitle);

					break;
				}
				case 5: {
					// Virus Scan Result
					String message = (String) rowData[1];
					// Element 1 is the message, styled like the action-taken value.
					TextView virusScanResult = (TextView) convertView.findViewById(R.id.virus_scan_result);

					virusScanResult.setTextAppearance(report.appContext, report.labels.statusValueStyle);
					virusScanResult.setVisibility(View.VISIBLE);
					virusScanResult.setText(message);

					break;
				}
				default:
					break;
			}
		}

		// The same view is returned whether or not the position had a row, so the list always gets
		// a non-null View.
		return convertView;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Every position is disabled, consistent with areAllItemsEnabled.
		return false;
	}
}
