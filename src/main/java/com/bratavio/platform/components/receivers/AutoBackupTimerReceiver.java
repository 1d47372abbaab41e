/*
 * Starts the auto-backup thread when the fragment of the intent's data URI parses as a nonzero
 * long; a missing or unparsable fragment leaves the delay at zero and nothing happens.
 */
package com.bratavio.platform.components.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratavio.platform.backup.AutoBackupScheduler;

public class AutoBackupTimerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		long delay = 0;
		try {
			delay = Long.parseLong(intent.getData()
					.getFragment());
		} catch (Exception e) {
		}
		if (delay != 0) {
			AutoBackupScheduler.getInstance().startBackupThread();
		}
	}
}
