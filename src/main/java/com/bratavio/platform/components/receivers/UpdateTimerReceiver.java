package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.platform.news.NewsUpdateTask;
import com.bratavio.core.ServiceManager;
import com.bratavio.scan.ondemand.UpdateEngine;

/**
 * This class receives timer broadcasts whose data URI has the name of this class
 * as scheme-specific part and the alarm interval in milliseconds as fragment.
 * <p>
 * This passes the interval to the {@link UpdateEngine}
 */
public class UpdateTimerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		long interval = 0;
		try
		{
			// verify the alarm
			Uri data = intent.getData();
			// Missing data throws inside the try, which leaves the interval at 0, so nothing runs.
			String strComponentClass = data.getSchemeSpecificPart();
			String strInterval = data.getFragment();
			// Broadcasts whose data names another class are ignored.
			if (!strComponentClass.equals(getClass().getName()))
				return;
				
			interval = Long.parseLong(strInterval);
		} catch (Exception e) {
			// A missing or unparsable fragment leaves the interval at 0, which skips all work.
			interval = 0;
		}
		if ( interval != 0){
                    // The news update runs only while service 16 is enabled; the update engine is
                    // asked either way.
                    if( ServiceManager.getInstance().isEnabled(16))
                    {
                            NewsUpdateTask newsUpdateTask = new NewsUpdateTask();
                            newsUpdateTask.execute(new Void[0]);
                    }
                    // request the update engine for update
                    UpdateEngine.getInstance().handle(10, new Long(interval));
                    
		}
	}
}
