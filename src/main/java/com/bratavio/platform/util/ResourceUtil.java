/*
 * Looks up a string resource through the shared application context in Main.appContext.
 */
package com.bratavio.platform.util;

import android.content.Context;

import com.bratavio.platform.Main;

public final class ResourceUtil {
	public static String getResourceString(int resourceId) {
		Context context = Main.appContext;
		return context.getResources().getString(resourceId);
	}
}
