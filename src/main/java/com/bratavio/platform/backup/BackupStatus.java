/*
 * Notifier singleton for backup status, created lazily and returned by the synchronized
 * getStringValue method.
 */
package com.bratavio.platform.backup;

import com.bratavio.filescan.Notifier;

public final class BackupStatus extends Notifier {
	private static BackupStatus instance = null;

	private BackupStatus() {
	}

	public static synchronized BackupStatus getStringValue() {
		if (instance == null)
			instance = new BackupStatus();
		return instance;
	}

}
