package com.bratavio.platform.backup;

import com.bratavio.platform.Main;

/**
 * Service 7: while it runs, the auto-backup scheduler hears the timer (10) and network (35)
 * events, and a network loss (35) aborts the running backup, restore or delete.
 */
public final class BackupService {
	private static BackupService instance = null;

	private final BackupRestoreManager manager = new BackupRestoreManager();

	public static BackupService getInstance() {
		if (instance == null)
			instance = new BackupService();
		return instance;
	}

	public final void start() {
		AutoBackupScheduler.getInstance().register();
		Main.settingsStore.register(manager, 0);
	}

	public final void stop() {
		AutoBackupScheduler.getInstance().unregister();
		Main.settingsStore.unregister(manager, 0);
	}
}
