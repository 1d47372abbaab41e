/*
 * Sends code 28 with no argument to the AlphaListModule singleton on every broadcast received,
 * without reading the intent.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.core.AlphaListModule;

public class SystemTimeChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AlphaListModule.getInstance().handle(28, null);
	}
}
