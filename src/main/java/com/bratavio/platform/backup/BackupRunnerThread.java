/*
 * Runs a backup step on its own thread: it calls LicenseManager.saveSerialKey with the backup wait
 * message and then BackupRestoreManager.advance(1, 1, -1). In finally, resetSerial runs only when
 * saveSerialKey returned true, so a throw or a false result from it skips the reset.
 */
package com.bratavio.platform.backup;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

final class BackupRunnerThread extends Thread {
	BackupRunnerThread(String name) {
		super(name);
	}

	@Override
	public final void run() {
		LicenseManager manager = LicenseManager.getInstance();
		boolean locked = false;
		try {
			locked = manager.saveSerialKey(Main.appContext
					.getString(R.string.msg_please_wait_backup));
			BackupRestoreManager.advance(1, 1, -1);
		} finally {

			if (locked)
				manager.resetSerial();
		}
	}
}
