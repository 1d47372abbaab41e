/*
 * Reads install-source and version details about the app's own package from the package manager.
 */
package com.bratavio.platform.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bratavio.platform.Main;

public final class PackageInfoUtil {

	// //////////////////////////////////////////////////////////////////////////
	// application installer type (1 when installed through the market app)
	public static final int getInstallerType() {
		// Returns 1 only when the recorded installer is one of the two store package names below;
		// a null installer name or any other installer gives 0.
		String installerPkg = Main.appContext.getPackageManager()
				.getInstallerPackageName(Main.appContext.getPackageName());
		return installerPkg != null
				&& (installerPkg.equals("com.google.android.feedback") || installerPkg
						.equals("com.android.vending")) ? 1 : 0;
	}

	// //////////////////////////////////////////////////////////////////////////
	// application version code (0 when the package info is unavailable)
	public static final int getVersionCode() {
		int versionCode = 0;
		try {
			PackageManager packageManager = Main.appContext.getPackageManager();
			// Flag 0 asks for no extra package details; a NameNotFoundException leaves the result
			// at 0.
			PackageInfo packageInfo = packageManager.getPackageInfo(
					Main.appContext.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
		}
		return versionCode;
	}
}
