/*
 * Blocks a background thread until WebSecurityService reports ready, then calls the observer's
 * onDetach with enabled set and no code set.
 */
package com.bratavio.platform.websec;

import android.os.AsyncTask;

import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

final class WaitUntilReadyTask extends AsyncTask<Void, Void, Void> {
	private Observer observer;
	private ScanResult result;

	WaitUntilReadyTask(Observer observer) {
		this.observer = observer;
		result = new ScanResult();
	}
	

	private static Void waitForReady() {
		// An interrupt ends the wait early and is swallowed, so onPostExecute still reports ready
		// unless the task was cancelled, in which case AsyncTask skips onPostExecute.
		try {
			WebSecurityService.getInstance().waitUntilReady();
		} catch (InterruptedException ie) {
			// ignore
		}
		return null;
	}

	
	@Override
	protected final Void doInBackground(Void ...unused) {
		return waitForReady();
	}

	@Override
	protected final void onPostExecute(Void unused) {
		result.setEnabled(true);
		observer.onDetach(result);
	}
}
