/*
 * Watches one directory for a FileWatcher, keeping the watch tree current and forwarding events.
 * Each event looks up its directory path by slot index. A new readable subdirectory gets its own
 * watch, deleting the watched directory frees its slot, and directory moves are paired from
 * MOVED_FROM to MOVED_TO.
 */
package com.bratavio.platform.util;

import android.os.FileObserver;

import java.io.File;

final class FileEventObserver extends FileObserver {
	int watchIndex;
	final FileWatcher watcher;

	FileEventObserver(FileWatcher listener, int index, String path) {
		// The move, create and self events are always requested because the tree upkeep below
		// needs them, whatever eventMask holds.
		super(
				path,
				MOVED_FROM
						| MOVED_TO
						| CREATE
						| DELETE_SELF
						| MOVE_SELF
						| listener.eventMask);
		watcher = listener;
		watchIndex = index;
	}

	@Override
	public final void onEvent(int event, String name) {
		String parentPath = FileWatcher.pathAt(watcher, watchIndex);
		if (parentPath != null) {
			try {
				String fullPath = FileWatcher.joinPath(parentPath, name);
				// Masking with ALL_EVENTS strips flag bits from the event so that the cases match.
				switch (event & FileObserver.ALL_EVENTS) {
				case CREATE:
					File file = new File(fullPath);
					if (file.isDirectory() && file.canRead())
						FileWatcher.addWatcher(watcher, FileWatcher.joinPath(parentPath, name));
					break;
				case DELETE_SELF:
					FileWatcher.recycleSlot(watcher, this);
					break;
				case MOVED_FROM:
					// The source is gone when this arrives, so the event's directory flag
					// (0x40000000) tells whether a directory moved.
					if ((event & 0x40000000) != 0)
						FileWatcher.beginMove(watcher, fullPath);
					break;
				case MOVED_TO:
					file = new File(fullPath);
					if (file.isDirectory() && file.canRead())
						FileWatcher.completeMove(watcher, fullPath);
					else
						FileWatcher.clearPendingMove(watcher);
					break;

				}
			} catch (Exception exception) {
			}
			// Events are forwarded only while watching and only if they fall in the caller's
			// eventMask, so events requested just for upkeep are not passed on; this step still
			// runs when the upkeep above threw.
			if (watcher.watching)
				if ((watcher.eventMask & event) != 0)
					watcher.onPathEvent(event, parentPath, name);
		}
	}
}
