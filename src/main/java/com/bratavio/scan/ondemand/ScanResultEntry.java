package com.bratavio.scan.ondemand;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ResourceLookup;

/**
 * A row in the result file.
 */
public final class ScanResultEntry extends BaseReport {

	/**
	 * "None"
	 */
	private static final String NONE_TEXT = ResourceLookup
			.getString(R.string.STR_NONE);

	/**
	 * "Repaired".
	 */
	private static final String REPAIRED_TEXT = ResourceLookup
			.getString(R.string.STR_REPAIRED);

	/**
	 * "Deleted".
	 */
	private static final String DELETED_TEXT = ResourceLookup
			.getString(R.string.STR_DELETED);

	/**
	 * "Skipped".
	 */
	private static final String SKIPPED_TEXT = ResourceLookup
			.getString(R.string.STR_SKIPPED);

	/**
	 * "Quarantined".
	 */
	private static final String QUARANTINED_TEXT = ResourceLookup
			.getString(R.string.STR_QUARANTINED);

	/**
	 * "App Removed".
	 */
	private static final String APP_REMOVED_TEXT = ResourceLookup
			.getString(R.string.STR_APP_REMOVED);

	/**
	 * "App Skipped".
	 */
	private static final String APP_SKIPPED_TEXT = ResourceLookup
			.getString(R.string.STR_APP_SKIPPED);

	/**
	 * Repair failed
	 */
	private static final String REPAIR_FAILED_TEXT = ResourceLookup
			.getString(R.string.STR_REPAIR_FAILED);

	/**
	 * Delete failed
	 */
	private static final String DELETE_FAILED_TEXT = ResourceLookup
			.getString(R.string.STR_DELETE_FAILED);

	/**
	 * Holds startTime, which callers have already cast to int; getIndex returns it.
	 */
	private int index;

	private String path;

	private boolean flagged;

	private String threatName;

	private String target;

	private int actionCode;

	/**
	 * Creates a new instance of ScanResultEntry
	 * 
	 * @param fskey
	 *            Persistent store key.
	 * @param startTime
	 *            Scan start time.
	 * @param path
	 *            Item path.
	 * @param threatDetected
	 *            Threat detection flag.
	 * @param threatName
	 *            Threat name.
	 * @param threatLocation
	 *            Threat location.
	 * @param actionCode
	 *            Action code.
	 * @param fullPath
	 *            The source path
	 * @param sizeOnDisk
	 *            Size on disk.
	 * @param timeValue
	 *            Timestamp
	 */
	public ScanResultEntry(int fskey, int startTime, String path,
			boolean threatDetected, String threatName, String threatLocation,
			int actionCode, String fullPath, long sizeOnDisk, long timeValue) {

		// id, version, virusDbTimestamp and timestamp are inherited from BaseReport.
		this.id = fskey;
		this.index = startTime;
		this.path = path;
		this.flagged = threatDetected;
		this.threatName = threatName;
		this.target = threatLocation;
		this.actionCode = actionCode;

		this.version = fullPath;
		this.virusDbTimestamp = sizeOnDisk;
		this.timestamp = timeValue;
	}

	@Override
	public final String getPath() {
		return this.path;
	}

	public final boolean isFlagged() {
		return this.flagged;
	}

	public final String getThreatName() {
		return this.threatName;
	}

	public final String getTarget() {
		return this.target;
	}

	/**
	 * Labels are looked up once, when the class loads. Codes 1 and 2 are scanMode values used
	 * directly as action codes, and a scanMode of 4 shows as Skipped. Any unlisted code, such as a
	 * scanMode of 0 or 3, shows None.
	 */
	public final String getStatusText() {
		String statusText;

		switch (this.actionCode) {
		case 2:
			statusText = DELETED_TEXT;

			break;

		case 1:
			statusText = REPAIRED_TEXT;

			break;

		case 100:
			statusText = QUARANTINED_TEXT;

			break;

		case 4:
			statusText = SKIPPED_TEXT;

			break;

		case 101: // App Removed
			statusText = APP_REMOVED_TEXT;

			break;

		case 102: // App Skipped
			statusText = APP_SKIPPED_TEXT;

			break;
			
		case 103:
			statusText = REPAIR_FAILED_TEXT;

			break;
			
		case 104:
			statusText = DELETE_FAILED_TEXT;

			break;

		default:
			statusText = NONE_TEXT;
		}

		return statusText;
	}

	/**
	 * @return Returns the actionCode.
	 */
	public final int getActionCode() {
		return this.actionCode;
	}

	/**
	 * @return Returns the startTime.
	 */
	public final int getIndex() {
		return this.index;
	}
}

// end of file
