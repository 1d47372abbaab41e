package com.bratavio.platform.util;

final class ObserverNotifyThread extends Thread {
	final FileWatcher watcher;

	ObserverNotifyThread(FileWatcher listener) {
		watcher = listener;
	}

	@Override
	public final void run() {
		// startLock is notified while stopLock stays held. buildWatchTree then runs under stopLock.
		synchronized (watcher.stopLock) {
			synchronized (watcher.startLock) {
				watcher.startLock.notify();
			}
			Thread.yield();
			FileWatcher.buildWatchTree(watcher);
		}
	}
}
