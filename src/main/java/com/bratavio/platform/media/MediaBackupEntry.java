package com.bratavio.platform.media;

/**
 * One media file as MediaStore lists it and as the MediaBackup table keeps it once backed up:
 * its id, the server file id, the hash of the version sent, and the file's details.
 */
public final class MediaBackupEntry {
	private int id;
	private int fileId;
	private String hash;
	private long backupTime;
	private String fileName;
	private int size;
	private String path;
	private int mediaType;
	private int storageType;
	private int dateAdded;
	private int dateModified;

	public MediaBackupEntry(int id, int fileId, String hash, long backupTime,
			String fileName, int size, String path, int mediaType,
			int storageType, int dateAdded, int dateModified) {
		this.id = id;
		this.fileId = fileId;
		this.hash = hash;
		this.backupTime = backupTime;
		this.fileName = fileName;
		this.size = size;
		this.path = path;
		this.mediaType = mediaType;
		this.storageType = storageType;
		this.dateAdded = dateAdded;
		this.dateModified = dateModified;
	}

	/**
	 * Turns missing texts into empty ones, so every column is written with a value.
	 */
	public final void normalize() {
		if (hash == null)
			hash = "";
		if (fileName == null)
			fileName = "";
		if (path == null)
			path = "";
	}

	public final int getId() {
		return id;
	}

	public final int getFileId() {
		return fileId;
	}

	public final String getHash() {
		return hash;
	}

	public final long getBackupTime() {
		return backupTime;
	}

	public final String getFileName() {
		return fileName;
	}

	public final int getSize() {
		return size;
	}

	public final String getPath() {
		return path;
	}

	public final int getMediaType() {
		return mediaType;
	}

	public final int getStorageType() {
		return storageType;
	}

	public final int getDateAdded() {
		return dateAdded;
	}

	public final int getDateModified() {
		return dateModified;
	}
}
