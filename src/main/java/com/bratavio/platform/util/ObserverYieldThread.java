package com.bratavio.platform.util;

final class ObserverYieldThread extends Thread {
	final FileWatcher watcher;

	ObserverYieldThread(FileWatcher listener) {
		watcher = listener;
	}

	@Override
	public final void run() {
		// startLock is notified while stopLock stays held. releaseWatchers then runs under stopLock.
		synchronized (watcher.stopLock) {
			synchronized (watcher.startLock) {
				watcher.startLock.notify();
			}
			Thread.yield();
			FileWatcher.releaseWatchers(watcher);
		}
	}
}
