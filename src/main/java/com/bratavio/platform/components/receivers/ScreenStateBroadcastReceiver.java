/*
 * Forwards screen-off broadcasts to Main.fileWatchers as code 43 and screen-on broadcasts as code
 * 42, logging each change at level 3 under the performance monitor tag.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;

public class ScreenStateBroadcastReceiver  extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Actions other than screen off and screen on match neither branch and do nothing.
		if( intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
			Main.fileWatchers.handle(43, null);
			Logger.log("PERFORMANCE_MONITOR", 3, " ** Performance Monitor ** - Screen OFF");
		}
		else if( intent.getAction().equals(Intent.ACTION_SCREEN_ON))
		{
			Main.fileWatchers.handle(42, null);
			Logger.log("PERFORMANCE_MONITOR", 3, " ** Performance Monitor ** - Screen ON");
		}
	}
	
}
