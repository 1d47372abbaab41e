/*
 * Closes the refresh screen with no exit animation when the task runs.
 */
package com.bratavio.platform.components.tablet.activities;

final class RefreshScreenFinishTask implements Runnable {
    final ScrRefreshScreen screen;

    RefreshScreenFinishTask(ScrRefreshScreen screen) {
	this.screen = screen;
    }

    @Override
    public final void run() {
	screen.finish();
	// Passing 0 for both animations right after finish suppresses the transition.
	screen.overridePendingTransition(0, 0);
    }
}
