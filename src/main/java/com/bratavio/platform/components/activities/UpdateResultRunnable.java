/*
 * Runs on the UI thread once an update has finished. It stops the polling timer, turns the saved
 * status code into an UpdateState and redraws the screen.
 */
package com.bratavio.platform.components.activities;

final class UpdateResultRunnable implements Runnable {
	final UpdateProgressTask task;
	
	UpdateResultRunnable(UpdateProgressTask caller) { this.task = caller; }

	@Override
	public final void run() {
		try
		{
			if(this.task.screen.timer != null) {
				this.task.screen.timer.cancel();
				ScrUpdate.clearTimer(this.task.screen);

				// Codes other than 1, 2 or 3 leave state unchanged, but refreshView still runs.
				switch(this.task.screen.savedIndex) {
				case 1:
					this.task.screen.state = UpdateState.update_successful;
					break;
					
				case 3:
					this.task.screen.state = UpdateState.Up_to_date;
					break;

				case 2:
					this.task.screen.state = UpdateState.update_failed;
					break;
				}

				this.task.screen.refreshView();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	} 
}
