/*
 * A backup history entry that BackupReportStore saves and loads, with display texts for status,
 * reason, data, size and last backup date, plus a report type and an auto-backup schedule. Code
 * that records an event uses the eight-argument constructor, which stores the texts as given.
 * Loading uses the eleven-argument one, which also sets the id, version and virus database time
 * from BaseReport and derives the labels from the type. The static messages are read from
 * Main.appContext when the class loads, so that context must already be set.
 */
package com.bratavio.platform.backup;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanResources;
import com.bratavio.platform.util.DateUtils;

public final class BackupReport extends BaseReport {
	public static final String dataSelectedMsg = Main.appContext
			.getString(R.string.msg_bkup_data_selected);
	public static final String dataRemovedMsg = Main.appContext
			.getString(R.string.msg_bkup_data_removed);
	public static final String settingsChangedMsg = Main.appContext
			.getString(R.string.msg_bkup_settings_changed);
	public static final String autoBackupOnMsg = Main.appContext
			.getString(R.string.msg_bkup_automatic_backup_turned_on);
	public static final String autoBackupOffMsg = Main.appContext
			.getString(R.string.msg_bkup_automatic_backup_turned_off);
	public static final String autoBackupScheduleMsg = Main.appContext
			.getString(R.string.msg_bkup_auto_backup_schedule);
	public static final String successMsg = Main.appContext
			.getString(R.string.msg_bkup_successful);
	public static final String connectionFailureMsg = Main.appContext
			.getString(R.string.msg_bkup_connection_failure);
	public static final String failedMsg = Main.appContext
			.getString(R.string.msg_bkup_failed);

	/**
	 * Read through ScanResources, also once at class load.
	 */
	public static final String reportDateFormat = ScanResources
			.getResourceString(R.string.format_date_reports);

	private String statusText;
	private String reasonText;
	private String dataText;
	private String sizeText;
	private String lastBackupText;
	private int reportType;
	private int autoBackupSchedule;
	private String typeLabel;
	private String scheduleLabel;

	/**
	 * Report types are 1 manual backup, 2 auto backup, 3 delete, 4 restore and 5 settings change.
	 * Types 1 to 4 prefix statusText, already set by the chained constructor, with a per-type
	 * label; for example, type 4 with status S becomes the restore label followed by S. For types
	 * 2 and 5, schedules of 1, 7, 15 and 30 days map to a label. Any other schedule, such as the 0
	 * written when auto backup is toggled, leaves scheduleLabel null, and any other type leaves
	 * typeLabel null.
	 */
	public BackupReport(int eventId, int reportType, long virusDatabase,
			String version, long timestamp, String status, String reason,
			String data, String size, String lastBackupDate,
			int autoBackupSchedule) {
		this(reportType, timestamp, status, reason, data, size, lastBackupDate,
				autoBackupSchedule);
		this.id = eventId;
		this.version = version;
		this.virusDbTimestamp = virusDatabase;
		this.timestamp = timestamp;
		this.autoBackupSchedule = autoBackupSchedule;
		switch (reportType) {
		case 5:
			this.typeLabel = Main.appContext
					.getString(R.string.lbl_bkup_backup_settings);
			switch (autoBackupSchedule) {
			case 1:
				this.scheduleLabel = Main.appContext
						.getString(R.string.lbl_bkup_every_day);
				break;
			case 7:
				this.scheduleLabel = Main.appContext
						.getString(R.string.lbl_bkup_every_week);
				break;
			case 15:
				this.scheduleLabel = Main.appContext
						.getString(R.string.lbl_bkup_every_fortnight);
				break;
			case 30:
				this.scheduleLabel = Main.appContext
						.getString(R.string.lbl_bkup_every_month);
				break;
			}
			break;

		case 2:
			this.typeLabel = Main.appContext
					.getString(R.string.lbl_bkup_auto_backup);
			this.statusText = (Main.appContext
					.getString(R.string.lbl_bkup_backup_space) + this.statusText);
			switch (autoBackupSchedule) {
			case 1:
				this.scheduleLabel = Main.appContext
						.getString(R.string.lbl_bkup_every_day);
				break;
			case 7:
				this.scheduleLabel = Main.appContext
						.getString(R.string.lbl_bkup_every_week);
				break;
			case 15:
				this.scheduleLabel = Main.appContext
						.getString(R.string.lbl_bkup_every_fortnight);
				break;
			case 30:
				this.scheduleLabel = Main.appContext
						.getString(R.string.lbl_bkup_every_month);
			}
			break;
		case 1:
			this.typeLabel = Main.appContext
					.getString(R.string.lbl_bkup_manual_backup);
			this.statusText = (Main.appContext
					.getString(R.string.lbl_bkup_backup_space) + this.statusText);
			break;
		case 3:
			this.typeLabel = Main.appContext
					.getString(R.string.lbl_bkup_delete_backup);
			this.statusText = (Main.appContext
					.getString(R.string.lbl_bkup_delete_space) + this.statusText);
			break;
		case 4:
			this.typeLabel = Main.appContext
					.getString(R.string.lbl_bkup_restore_backup);
			this.statusText = (Main.appContext
					.getString(R.string.lbl_bkup_restore_space) + this.statusText);
			break;
		}
	}

	/**
	 * Leaves id at 0 and typeLabel and scheduleLabel null.
	 */
	public BackupReport(int reportType, long timestamp, String statusText,
			String reasonText, String dataText, String sizeText,
			String lastBackupText, int autoBackupSchedule) {
		this.reportType = reportType;
		this.timestamp = timestamp;
		this.statusText = statusText;
		this.reasonText = reasonText;
		this.dataText = dataText;
		this.sizeText = sizeText;
		this.lastBackupText = lastBackupText;
		this.autoBackupSchedule = autoBackupSchedule;
	}

	public final int getEventId() {
		return this.id;
	}

	public final int getBackupType() {
		return this.reportType;
	}

	public final int getAutoBackupSchedule() {
		return this.autoBackupSchedule;
	}

	public final String getScheduleLabel() {
		return this.scheduleLabel;
	}

	/**
	 * Uses DateUtils style 2, the same style BackupManager uses for its last backup text.
	 */
	public final String getTimestampText() {
		return DateUtils.formatDate(this.timestamp, 2);
	}

	public final String getTypeLabel() {
		return this.typeLabel;
	}

	public final String getStatusText() {
		return this.statusText;
	}

	public final String getReasonText() {
		return this.reasonText;
	}

	public final String getDataText() {
		return this.dataText;
	}

	public final String getSizeText() {
		return this.sizeText;
	}

	public final String getLastBackupText() {
		return this.lastBackupText;
	}

}
