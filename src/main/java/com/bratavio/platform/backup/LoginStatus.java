package com.bratavio.platform.backup;

import com.bratavio.platform.backup.api.LoginResponse;

/**
 * Returns the status of a new login attempt to the backup server
 */
public final class LoginStatus {
	/**
	 * Each call performs a fresh login; callers treat status 1 as logged in.
	 */
	public static int getLoginStatus() {
		return ((LoginResponse) BackupClient.login()).status;
	}
}
