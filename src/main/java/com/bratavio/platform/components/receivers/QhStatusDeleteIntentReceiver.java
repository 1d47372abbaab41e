/*
 * Reads a notification id from the intent's data string and clears that id's count notifications;
 * a missing or non-numeric value is ignored.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.platform.StatusNotifier;

public class QhStatusDeleteIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			int id = Integer.parseInt(intent.getDataString());
			StatusNotifier.clearCountNotifications(id);
		} catch (Exception e) {
		}
	}

}
