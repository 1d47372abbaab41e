package com.bratavio.platform.backup;

/**
 * One row of tbl_contact_uid or tbl_calendar_uid: a contact or event by its local id, the server
 * file it went up in, the hash of its backed-up text, when, and under which name.
 */
public final class ContactBackupRecord {
	private int id;
	private int fileId;
	private String hash;
	private long backupTime;
	private String fileName;
	private String name;
	private String deviceId;

	public ContactBackupRecord(int id, int fileId, String hash, long backupTime,
			String fileName, String name, String deviceId) {
		this.id = id;
		this.fileId = fileId;
		this.hash = hash;
		this.backupTime = backupTime;
		this.fileName = fileName;
		this.name = name;
		this.deviceId = deviceId;
	}

	/**
	 * Turns missing texts into empty ones, so every column is written with a value.
	 */
	public final void normalize() {
		if (hash == null)
			hash = "";
		if (fileName == null)
			fileName = "";
		if (name == null)
			name = "";
		if (deviceId == null)
			deviceId = "";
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

	public final String getName() {
		return name;
	}

	public final String getDeviceId() {
		return deviceId;
	}
}
