/*
 * Immutable record of one quarantined file, as QuarantineManager writes it to and reads it from
 * QuarantineDb. It holds the backup's name inside the quarantine directory, the original path,
 * size and timestamps, the key used for the backup, a hash of the backup, permission flags, and
 * the reason and malware name passed to quarantineFile.
 */
package com.bratavio.quarantine;

public final class QuarantineEntry {

    private String newFileName;
    private String oldFilePath;
    private long lastModifiedTime;
    private long backupTime;
    /**
     * An empty string means the backup was written as a plain copy, so restore copies instead of
     * decrypting.
     */
    private String encryptionKey;
    private String contentHash;
    private long oldFileSize;
    /**
     * Bit 1 records that the original was readable and bit 2 that it was writable; restore
     * reapplies both, e.g. 3 gives back a readable, writable file.
     */
    private long flags;
    private int reason;
    private String malwareName;

    public QuarantineEntry(String newFileName, String oldFilePath, long lastModifiedTime, long backupTime, String encryptionKey, String contentHash, long oldFileSize, long flags, int reason, String malwareName) {
        this.newFileName = newFileName;
        this.oldFilePath = oldFilePath;
        this.lastModifiedTime = lastModifiedTime;
        this.backupTime = backupTime;
        this.encryptionKey = encryptionKey;
        this.contentHash = contentHash;
        this.oldFileSize = oldFileSize;
        this.flags = flags;
        this.reason = reason;
        this.malwareName = malwareName;
    }

    public final String getNewFileName() {
        return this.newFileName;
    }

    public final String getOldFilePath() {
        return this.oldFilePath;
    }

    public final long getLastModifiedTime() {
        return this.lastModifiedTime;
    }

    public final long getBackupTime() {
        return this.backupTime;
    }

    public final String getEncryptionKey() {
        return this.encryptionKey;
    }

    public final String getContentHash() {
        return this.contentHash;
    }

    public final long getOldFileSize() {
        return this.oldFileSize;
    }

    public final long getFlags() {
        return this.flags;
    }

    public final int getReason() {
        return this.reason;
    }

    public final String getMalwareName() {
        return this.malwareName;
    }

    @Override
    public final String toString() {
        // The encryption key, hash and flags are left out of this text.
        return (new StringBuffer(256)).append('{').append("newFileName:").append(this.newFileName).append(',').append("oldFilePath:").append(this.oldFilePath).append(',').append("oldFileSize:").append(this.oldFileSize).append(',').append("lastModifiedTime:").append(this.lastModifiedTime).append(',').append("backupTime:").append(this.backupTime).append(',').append("reason:").append(this.reason).append(',').append("malwareName:").append(this.malwareName).append('}').toString();
    }
}
