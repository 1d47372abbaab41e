/*
 * Calls UpdateEngine.startUpdate; checkForUpgrade runs it on a new thread.
 */
package com.bratavio.scan.ondemand;

final class UpdateRunnable implements Runnable {
    final UpdateEngine owner;
    
    UpdateRunnable(UpdateEngine owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.startUpdate();
    }
}
