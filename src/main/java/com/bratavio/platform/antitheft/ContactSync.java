package com.bratavio.platform.antitheft;

import com.bratavio.platform.backup.BackupCache;

/**
 * After the phone's contacts are wiped, forgets the backup's contact uids, so the next backup
 * does not take the wiped contacts as already sent.
 */
public final class ContactSync {
	public final void sync() {
		BackupCache.getInstance().open(1);
	}
}
