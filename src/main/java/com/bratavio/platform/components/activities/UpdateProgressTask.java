/*
 * Timer callback that polls ScrUpdate's update manager. While the progress bar exists, it posts
 * UpdateResultRunnable once progress is 100 and the status has finished. Otherwise it stores the
 * manager's progress and posts UpdateProgressRunnable. Once the bar is gone, it cancels the timer.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.scan.ondemand.UpdateStatus;

import java.util.TimerTask;

final class UpdateProgressTask extends TimerTask
{
	final ScrUpdate screen;
	
	private UpdateProgressTask(ScrUpdate caller) { this.screen = caller; }

	UpdateProgressTask(ScrUpdate caller, byte ignored)
	{
		this(caller);
	}
	
	@Override
	public final void run() {
		if(this.screen.progressBar != null) {
			UpdateStatus selectedSignature = this.screen.updateManager.getStatus();
			// -1 stands for a missing status, so a null status never matches the finished codes.
			this.screen.savedIndex = -1;
			
			if(selectedSignature != null)
				this.screen.savedIndex = selectedSignature.getStatusCode();
			
			// Status codes 1 to 3 mean the update has finished
			if(this.screen.pendingCount == 100 && (this.screen.savedIndex == 3 || this.screen.savedIndex == 2 || this.screen.savedIndex == 1))
				this.screen.runOnUiThread(new UpdateResultRunnable(this));
			else {
				this.screen.pendingCount = this.screen.updateManager.getProgress();
				this.screen.runOnUiThread(new UpdateProgressRunnable(this));
			}
		} else {
			this.screen.timer.cancel();
			ScrUpdate.clearTimer(this.screen);
		}
	}
}
