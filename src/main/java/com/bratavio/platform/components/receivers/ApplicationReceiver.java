/*
 * Reacts to package install, removal and change broadcasts by wrapping the package name from the
 * intent's data URI in an AppInfo and passing it to the beta-list module with a different opcode
 * per action. On removal it also drops the app from the threat list when the build device code is
 * 2, and hands a one-element list holding the app to protection settings. The last received intent
 * is kept in the public static currentIntent.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.core.BetaListModule;
import com.bratavio.virusprotection.ThreatList;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.util.ArrayList;

public class ApplicationReceiver extends BroadcastReceiver {

	public static Intent currentIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkgName;
		currentIntent = intent;

		pkgName = intent.getData().getEncodedSchemeSpecificPart();
		AppInfo appInfo = new AppInfo(pkgName);

		String action = intent.getAction();

		// Install event
		if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			BetaListModule.getInstance().handle(24, appInfo);
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

			// Uninstall event
			BetaListModule.getInstance().handle(25, appInfo);

			if (BuildInfo.getBuildDevice() == 2) {
				ThreatList.getInstance().remove(appInfo);
			}

			// Pass the removed app to virus protection.
			ArrayList apps = new ArrayList(1);
			apps.add(appInfo);
			new ProtectionSettings();
			ProtectionSettings.includeApps(apps);
		} else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {

			// App change event
			BetaListModule.getInstance().handle(50, appInfo);

		}

	}
}
