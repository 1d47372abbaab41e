/*
 * Holds the three parallel arrays from a backup history response, so HistoryFetchTask can pass
 * them to BackupPreferences.saveFileTypes as one object; the setters keep the given array
 * references.
 */
package com.bratavio.platform.backup;

public final class ReportArrays {
	public final void setReportTypes(Integer[] reportTypes_) {
		this.reportTypes = reportTypes_;
	}

	private Integer[] statuses;
	private Integer[] reportTypes;
	private Long[] timestamps;

	public final void setTimestamps(Long[] timestamps) {
		this.timestamps = timestamps;
	}

	public final Long[] getTimestamps() {
		return this.timestamps;
	}

	public final void setStatuses(Integer[] statuses) {
		this.statuses = statuses;
	}

	public final Integer[] getReportTypes() {
		return this.reportTypes;
	}

	public final Integer[] getStatuses() {
		return this.statuses;
	}

}
