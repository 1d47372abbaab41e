/*
 * Plain holder for one app's icon, package name, label, selection flag and three blocking flags.
 */
package com.bratavio.platform.firewall;

import android.graphics.drawable.Drawable;

public final class AppData {

	/**
	 * Neither constructor sets this field, so it starts false.
	 */
	public boolean selected;
	public Drawable icon;
	public String packageName;
	public String label;

	public boolean networkBlocked;
	public boolean wifiBlocked;
	public boolean backgroundBlocked;
	/**
	 * The field is static, so one flag is shared by every AppData and is set through setDebugMode.
	 */
	public static boolean debugMode = false;
	
	public static void setDebugMode(boolean debugMode) {
		AppData.debugMode = debugMode;
	}

	public AppData() {
		
	}
	
	public AppData(Drawable icon, String packageName, String label,
			boolean networkBlocked, boolean wifiBlocked,
			boolean backgroundBlocked) {
		this.icon = icon;
		this.packageName = packageName;
		this.label = label;
		this.networkBlocked = networkBlocked;
		this.wifiBlocked = wifiBlocked;
		this.backgroundBlocked = backgroundBlocked;
	}
}
