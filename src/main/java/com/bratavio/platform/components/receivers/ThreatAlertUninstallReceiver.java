package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bratavio.platform.components.activities.ScrThreatAlert;
import com.bratavio.platform.util.AppInfo;

/**
 * This class listens for the uninstallation for app, the report of which triggers this class. 
 *
 */
public class ThreatAlertUninstallReceiver extends BroadcastReceiver {
	/**
	 * Null while unregistered; onReceive ignores broadcasts until register sets it.
	 */
	private ScrThreatAlert activity = null;
	private String uninstalledPackageName = null;
	
	/**
	 * Unregister this {@link ThreatAlertUninstallReceiver} from the {@link ScrThreatAlert} instance 
	 * and invalidate the {@link ScrThreatAlert} instance
	 */
	public final void unregister() {
		// Call only after register, since activity is dereferenced here.
		activity.unregisterReceiver(this);
		activity =  null;
	}

	/**
	 * Register this {@link ThreatAlertUninstallReceiver} with the {@link ScrThreatAlert} instance
	 * for package removal broadcasts.
	 * @param scrThreatAlert The {@link ScrThreatAlert} instance to be registered.
	 */
	public final void register(ScrThreatAlert scrThreatAlert) {
		this.activity = scrThreatAlert;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package removal broadcasts carry a "package:" URI, so without this scheme the filter
		// would match none of them.
		intentFilter.addDataScheme("package");
		activity.registerReceiver(this, intentFilter);

	}

	/**
	 * Bind an {@link AppInfo} instance which has the package name to be 
	 * checked for uninstallation with this receiver
	 * @param appInfo The {@link AppInfo} instance.
	 */
	public final void bindPackageName(AppInfo appInfo){
		// Until this is bound, no removal matches and nothing is finished.
		this.uninstalledPackageName = appInfo.getPackageName();
	} 
	
	@Override
	public void onReceive(Context context, Intent intent){
		if (null != activity) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && 
				null != uninstalledPackageName &&
				uninstalledPackageName.equals(intent.getData().getSchemeSpecificPart()))
			{
				// Finishes the activity this one started with request code 1.
				activity.finishActivity(1);
			}
		}
	}
}
