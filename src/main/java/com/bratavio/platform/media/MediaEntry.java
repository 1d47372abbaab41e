/*
 * Holds one media item's id, path, size and date added together with the BackupProgress that owns
 * it.
 */
package com.bratavio.platform.media;

final class MediaEntry {

	final BackupProgress owner;
	int id;
	String path;
	int size;
	int dateAdded;

	public MediaEntry(BackupProgress owner, int id, String path, int size,
			int dateAdded) {
		this.owner = owner;
		this.id = id;
		this.path = path;
		this.size = size;
		this.dateAdded = dateAdded;
	}
}
