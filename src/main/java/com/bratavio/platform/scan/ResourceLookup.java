/*
 * Returns the app string for a resource id, looked up through the context held in Main.appContext.
 */
package com.bratavio.platform.scan;

import android.content.res.Resources;

import com.bratavio.platform.Main;

public final class ResourceLookup {
	public static String getString(int stringKey) {
		Resources appResources;
		String resource;

		appResources = Main.appContext.getResources();
		resource = appResources.getString(stringKey);

		return resource;
	}
}
