package com.bratavio.scan.ondemand;

import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.util.DateUtils;

/**
 * An item in the scan result set.
 */
public class ScanItem extends AppInfo {

	/**
	 * The path.
	 */
	private String path;

	/**
	 * Flag bits or type, and scan status.
	 */
	private int flags, status;
	/**
	 * Item size.
	 */
	private long size2;

	/**
	 * Handed back to the base scanner's stop handler when OnDemandScanner.buildStopEvent gets this
	 * item.
	 */
	private Object tag;

	/**
	 * Constructor.
	 * 
	 * @param item
	 *            An AppInfo for this item.
	 */
	public ScanItem(AppInfo item) {
		// Leaves path and tag null and flags and size at zero; the five-argument constructor then
		// sets status to 0.
		this(item, null, 0, 0, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param item
	 *            An AppInfo for this item.
	 * @param path
	 *            The path.
	 * @param flags
	 *            Flag bits or type.
	 * @param size2
	 *            Item size.
	 * @param status
	 *            Scan status.
	 * @param tag
	 *            Tag.
	 */
	public ScanItem(AppInfo item, String path, int flags, long size2, int status,
			Object tag) {
		super(item);
		this.path = path;
		this.flags = flags;
		this.size2 = size2;
		this.status = status;
		this.tag = tag;
	}

	/**
	 * Same as the full constructor with status 0.
	 */
	public ScanItem(AppInfo item, String path, int flags, long size, Object tag) {
		this(item, path, flags, size, 0, tag);
	}

	/**
	 * @return Returns the path.
	 */
	public final String getPath() {
		return path;
	}

	// to keep trace of scanStatus of apps.
	public final void setStatus(int status) {
		// Status is the only field that can change after construction.
		this.status = status;
	}

	/**
	 * @return Returns the flags.
	 */
	public final int getFlags() {
		return flags;
	}

	/**
	 * @return Returns the size.
	 */
	public final long getSize2() {
		return size2;
	}

	/**
	 * @return Returns a string representation of size.
	 */
	public final String getSizeText() {
		return DateUtils.formatDate(size2, 2);
	}

	/**
	 * @return Returns the status.
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * @return Returns the tag.
	 */
	public final Object getTag() {
		return tag;
	}
}

// end of file
