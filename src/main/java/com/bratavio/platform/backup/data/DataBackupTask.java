package com.bratavio.platform.backup.data;

import com.bratavio.platform.backup.BackupCache;

/**
 * Forgets, on its own thread, what was backed up of one category (1 contacts, 2 calendar).
 * BackupManager starts it when the server holds nothing of that category any more.
 */
public final class DataBackupTask extends Thread {
	private final int type;

	public DataBackupTask(int type) {
		super("DataBackupTask");
		this.type = type;
	}

	@Override
	public final void run() {
		BackupCache.getInstance().open(type);
	}
}
