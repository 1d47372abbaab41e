/*
 * Passes each sent report's intent data and the broadcast result code to SmsSender.onSmsSent,
 * which does all interpretation.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.platform.network.SmsSender;

public class SmsSentReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent) {
		SmsSender.onSmsSent(intent.getData(), getResultCode());
	}
}
