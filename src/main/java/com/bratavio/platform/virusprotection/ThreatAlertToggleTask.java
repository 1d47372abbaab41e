/*
 * Turns SettingsStore service 10 on or off off the UI thread, following the single Boolean passed
 * to execute.
 */
package com.bratavio.platform.virusprotection;

import android.os.AsyncTask;

import com.bratavio.core.SettingsStore;

final class ThreatAlertToggleTask extends AsyncTask {

	@Override
	protected Object doInBackground(Object[] params) {
		if ( ((Boolean[])params)[0] )
			SettingsStore.getInstance().enableService(10);
		else
			SettingsStore.getInstance().disableService(10);
		return null;
	}

   
}
