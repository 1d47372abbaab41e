/*
 * Holds one app's row data for the usage list: display name, package, icon, uid and usage value.
 * The uid is kept boxed as a Long, and the usage value is later formatted as a file size.
 */
package com.bratavio.platform.netusage;

import android.graphics.drawable.Drawable;

public final class AppUsageItem 
{
	public Drawable appIcon;
	public long dataUsage;
	public Long uid;
	public String appName;
	public String packageName;
	
	public AppUsageItem(String appName, long dataUsage, Drawable appIcon, String packageName, long uid)
	{
		this.appName = appName;
		this.dataUsage = dataUsage;
		this.appIcon = appIcon;
		this.packageName = packageName;
		this.uid = Long.valueOf(uid);
	}
}
