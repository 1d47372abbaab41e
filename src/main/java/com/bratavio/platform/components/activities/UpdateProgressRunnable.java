/*
 * Runs on the UI thread and pushes the latest pendingCount into ScrUpdate's progress bar, raising
 * it to at least 10 first.
 */
package com.bratavio.platform.components.activities;

final class UpdateProgressRunnable implements Runnable
{
	final UpdateProgressTask task;

	UpdateProgressRunnable(UpdateProgressTask caller) { this.task = caller; }

	@Override
	public final void run() {
		// A value such as 3 becomes 10, so the bar never shows less than 10 here.
		if(this.task.screen.pendingCount < 10)
			this.task.screen.pendingCount = 10;
		
		this.task.screen.progressBar.setProgress(this.task.screen.pendingCount);
	}
}
