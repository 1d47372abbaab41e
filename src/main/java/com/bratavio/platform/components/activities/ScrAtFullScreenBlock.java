/*
 * Full-screen activity tied to the antitheft block state. If AntitheftSettings reports the phone
 * is not blocked, it finishes at once. Otherwise it registers a FinishOnActionReceiver, bound to
 * this activity, for the controller's stop, start, pause and resume actions. It keeps that
 * receiver until it is destroyed.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.antitheft.BlockScreenController;

public class ScrAtFullScreenBlock extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean isPhoneBlocked = AntitheftSettings.getInstance().isPhoneBlocked();
		if (!isPhoneBlocked) {
			finish();
		} else {
			screenReceiver = new FinishOnActionReceiver(this);
			IntentFilter filter = new IntentFilter();

			filter.addAction(BlockScreenController.STOP_ACTION);
			filter.addAction(BlockScreenController.START_ACTION);

			filter.addAction(BlockScreenController.PAUSE_ACTION);
			filter.addAction(BlockScreenController.RESUME_ACTION);

			registerReceiver(screenReceiver, filter);
		}
	}

	private FinishOnActionReceiver screenReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// screenReceiver is set only in the blocked branch of onCreate, so an activity that
		// finished straight away skips unregistering here; clearing the field makes a second call
		// a no-op.
		if(null != screenReceiver) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}

}
