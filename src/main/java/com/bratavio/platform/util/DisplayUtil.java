package com.bratavio.platform.util;

import android.content.res.Configuration;

import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;

public final class DisplayUtil {

	// //////////////////////////////////////////////////////////////////////////////////////
	// get the screen orientation mode (portrait = 1, landscape = 2)
	public static final int getScreenOrientationMode() {
		// Portrait is the default. Any orientation other than portrait or landscape stays portrait
		// unless the build device is 2.
		int mode = Configuration.ORIENTATION_PORTRAIT;
		int orientation = Main.appContext.getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE)
				mode = Configuration.ORIENTATION_LANDSCAPE;
			// other orientations count as landscape for build device 2
			else if (BuildInfo.getBuildDevice() == 2)
				mode = Configuration.ORIENTATION_LANDSCAPE;

		}
		return mode;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// get the correct string resource for the build pack
	public static final String getLocalizedString(int smResId, int lgResID) {
		String text;
		// Build pack 1 uses smResId. Every other pack uses lgResID.
		if (BuildInfo.getBuildPack() == 1)
			text = Main.appContext.getString(smResId);
		else
			text = Main.appContext.getString(lgResID);
		return text;
	}
}
