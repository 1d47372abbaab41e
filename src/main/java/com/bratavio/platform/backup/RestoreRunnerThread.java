/*
 * Runs a restore step on its own thread. It works like the backup runner but uses the restore wait
 * message, sets stage to 1 and calls advance(1, 3, -1). resetSerial runs in finally only when
 * saveSerialKey returned true.
 */
package com.bratavio.platform.backup;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

final class RestoreRunnerThread extends Thread {
	RestoreRunnerThread(String name) {
		super(name);
	}

	@Override
	public final void run() {
		LicenseManager manager = LicenseManager.getInstance();
		boolean locked = false;
		try {
			locked = manager.saveSerialKey(Main.appContext
					.getString(R.string.msg_please_wait_restore));
			BackupRestoreManager.stage = 1;
			BackupRestoreManager.advance(1, 3, -1);
		} finally {

			if (locked)
				manager.resetSerial();
		}
	}
}
