/*
 * Decides whether an automatic backup is due, using the interval and last backup time stored in
 * BackupPreferences; this runs on events 10 and 35 from ListenerScheduler and FallbackEngine, once
 * register() has run. A backup due within the next day gets an alarm via
 * BackupRestoreManager.scheduleAutoBackup. An overdue one starts a thread that runs run(), which
 * begins it only when service 7 is enabled and operation 1, 5 or 8 is set with subOperation 1.
 */
package com.bratavio.platform.backup;

import com.bratavio.core.FallbackEngine;
import com.bratavio.core.ListenerScheduler;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;

/**
 * Schedules backup automatically depending upon the settings
 */
public final class AutoBackupScheduler implements MessageHandler, Runnable {
	private static AutoBackupScheduler mSelf;

	private AutoBackupScheduler() {
	}

	public static AutoBackupScheduler getInstance() {
		if (mSelf == null)
			mSelf = new AutoBackupScheduler();
		return mSelf;
	}

	@Override
	public final int handle(final int event, final Object obj) {
		int handleStatus = 3;
		switch (event) {
		case 10:
		case 35: {
			// Automatic Backup
			Logger.log("BACKUP", 3,
					"TimecheckAndBackupIfNeeded()");
			BackupPreferences.open();
			int numberOfDays = BackupPreferences.getBackupDays();
			if (numberOfDays > 0) {
				// No stored time reads as -1, so lastBackupTime stays 0, the elapsed time equals
				// the current clock and a backup starts.
				long lastBackupTime = 0;
				BackupPreferences.open();
				if (BackupPreferences.getLastBackupTime() > 0) {
					BackupPreferences.open();
					lastBackupTime = BackupPreferences.getLastBackupTime();
				}

				boolean isBackupNeeded = false;
				// Calculate the difference in time for scheduling.
				long time = System.currentTimeMillis() - lastBackupTime;
				if (time > 0) {
					// Whole days elapsed: with a 7-day interval and 6.5 days since the last
					// backup, timeDiff is 6, 7 equals 6 + 1, and the alarm is set 0.5 days ahead.
					// At 3 days nothing is scheduled, and at 8 days the backup starts now.
					final int timeDiff = (int) (time / (24 * 60 * 60 * 1000));
					if (timeDiff < numberOfDays) {
						// The next backup falls due within a day: schedule it
						if (numberOfDays == (timeDiff + 1)) {
							BackupRestoreManager
									.scheduleAutoBackup(numberOfDays
											* 86400000L - time);
						}
					} else {
						isBackupNeeded = true;
					}
				} else {
					isBackupNeeded = true;
				}

				if (isBackupNeeded) {
					startBackupThread();
				}

			}

			break;
		}
		}
		return handleStatus;
	}

	public final void startBackupThread() {
		Logger.log("BACKUP", 3, "TimeStarting Backup...");
			final AutoBackupScheduler backupScheduler = AutoBackupScheduler
					.getInstance();
			final Thread backupThread = new Thread(
					(Runnable) backupScheduler, "AutomaticBackupThread");
			backupThread.start();
	}

	public final void register() {
		ListenerScheduler.getInstance().register((MessageHandler) this, 0);
		FallbackEngine.getInstance().register((MessageHandler) this, 0);
	}

	public final void unregister() {
		ListenerScheduler.getInstance().unregister((MessageHandler) this, 0);
		FallbackEngine.getInstance().unregister((MessageHandler) this, 0);
	}

	public final void run() {
		if (SettingsStore.getInstance().isServiceEnabled(7)) {
			if (BackupRestoreManager.operation == 1
					|| BackupRestoreManager.operation == 5
					|| BackupRestoreManager.operation == 8) {
				if (BackupRestoreManager.subOperation == 1) {
					BackupRestoreManager.startBackup(true, null);
				}
			}
		}
	}
}
