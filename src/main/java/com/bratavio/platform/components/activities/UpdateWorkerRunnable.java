/*
 * Runs the update on the calling thread and keeps the static ScrUpdate.updateInProgress flag true
 * only while startUpdate runs.
 */
package com.bratavio.platform.components.activities;

// Runnable class initiates update process
final class UpdateWorkerRunnable implements Runnable {
	final ScrUpdate screen;
	
	UpdateWorkerRunnable(ScrUpdate caller) { this.screen = caller; }

	@Override
	public final void run() {
		try {
			ScrUpdate.updateInProgress = true;
			
			this.screen.updateManager.startUpdate();
			
			ScrUpdate.updateInProgress = false;
		} catch (Exception e) {
			// The flag is also cleared on failure, so an exception cannot leave it stuck at true.
			ScrUpdate.updateInProgress = false;
			e.printStackTrace();
		}
	} 
}
