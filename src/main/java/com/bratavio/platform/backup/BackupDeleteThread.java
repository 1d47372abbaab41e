/*
 * Runs history deletion on its own thread, deleting the selected history when a delete was
 * requested and otherwise all history. The license serial is reset afterwards if saving the wait
 * message succeeded, even when deletion throws.
 */
package com.bratavio.platform.backup;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

final class BackupDeleteThread extends Thread {

	BackupDeleteThread(String s) {
		super(s);
	}

	@Override
	public final void run() {
		boolean flag = false;
		LicenseManager licensemanager = LicenseManager.getInstance();
		try {
			flag = licensemanager.saveSerialKey(Main.appContext.getString(
					R.string.msg_please_wait_backup_delete));
			if (BackupRestoreManager.deleteRequested)
				BackupRestoreManager.deleteSelectedHistory();
			else
				BackupRestoreManager.deleteAllHistory();
		} finally {
			if (flag)
				licensemanager.resetSerial();
		}
	}
}
