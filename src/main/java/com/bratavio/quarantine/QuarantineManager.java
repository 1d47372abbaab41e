/*
 * Moves files into an app-private quarantine directory and back, keeping one QuarantineDb record
 * per backup. quarantineFile copies a file under a random name, encrypting it when it can, and
 * stores a QuarantineEntry; restore copies it back, reapplies timestamp and permissions, then
 * calls delete to drop the backup and its record. Each public operation first recreates a missing
 * directory and reports through an OperationResult whose extra bits the check helpers set. The
 * single instance may register for event 10, which prunes expired backups and records.
 */
package com.bratavio.quarantine;

import android.os.StatFs;

import com.bratavio.core.ListenerScheduler;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.platform.database.QuarantineDb;
import com.bratavio.platform.util.CryptoHelper;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.SystemInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

public final class QuarantineManager implements MessageHandler {
    private final String quarantineDir;
    private static QuarantineManager instance = null;


    public static final synchronized QuarantineManager getInstance() {
        if(instance == null) {
            instance = new QuarantineManager();
        }

        return instance;
    }

    private QuarantineManager() {
        this.quarantineDir = joinPath(FileEntry.getAppDataDir(), ".QH_QUARANTINED/");
        this.ensureDirectory();
        // When backup deletion is enabled, the manager registers as a listener and runs one
        // cleanup pass at once rather than waiting for the first event 10.
        if(ScanSettings.getInstance().getQuartnDelBackupFile()) {
            ListenerScheduler.getInstance().register(this, 0);
            this.handle(10, null);
        }

    }

    /**
     * Hashes the name, length and last-modified time, not the bytes; length and time enter as hash
     * codes of their decimal strings, and long arithmetic wraps on overflow. quarantineFile stores
     * this for the fresh backup and restore recomputes it on the same file, so a changed name,
     * size or time shows as extra bit 2.
     */
    private static String hashFileName(FileEntry file) {
        String name = file.getName();
        long length = file.getLength();
        long modified = file.getLastModified();
        long hash = (name == null?0L:(long)name.hashCode()) + 47L;

        String lengthString = String.valueOf(length);
        hash = hash * 47L + (lengthString == null?0L:(long)lengthString.hashCode());

        String modifiedString = String.valueOf(modified);
        hash = hash * 47L + (modifiedString == null?0L:(long)modifiedString.hashCode());
        
        return Long.toString(hash);
    }

    /**
     * Adds exactly one slash only when path1 lacks one, e.g. "/data/x" and "a" give "/data/x/a"; a
     * null path2 yields path1 plus the slash.
     */
    private static final String joinPath(String path1, String path2) {
        StringBuffer buffer = new StringBuffer(path1);
        if(!path1.endsWith("/")) {
            buffer.append('/');
        }

        if(path2 != null) {
            buffer.append(path2);
        }

        return buffer.toString();
    }

    /**
     * Compares the needed bytes with free space on the volume at
     * SystemInfo.getExternalStoragePath(); a shortfall sets extra bit 1.
     */
    private static boolean checkFreeSpace(long size, OperationResult operationResult) {
        StatFs statfs = new StatFs(SystemInfo.getExternalStoragePath());
        boolean result;
        // Widening the block count to long first keeps e.g. 3,000,000 blocks of 4096 bytes
        // (12,288,000,000) from overflowing int.
        if(size > (long)statfs.getAvailableBlocks() * statfs.getBlockSize()) {
            operationResult.addExtra(1);
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * A missing file sets extra bit 8 and an unreadable one bit 64; only the first failing check
     * is recorded.
     */
    private static boolean checkSourceFile(FileEntry sourceFile, OperationResult operationResult) {
        boolean result;
        if(!sourceFile.exists()) {
            operationResult.addExtra(8);
            result = false;
        } else if(!sourceFile.canRead()) {
            operationResult.addExtra(64);
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Creates the parent directories, then the file if absent. An existing destination only sets
     * extra bit 4 and the caller then writes over it; a failed create sets bit 16 and a
     * non-writable file bit 128.
     */
    private static boolean checkDestination(FileEntry destinationFile, OperationResult operationResult) {
        FileEntry parentFile = new FileEntry(destinationFile.getParentPath());
        parentFile.makeDirs();
        if(destinationFile.exists()) {
            operationResult.addExtra(4);
        } else {
            if(!destinationFile.createNewFile()) {
                operationResult.addExtra(16);
                return false;
            }
        }

        boolean result;
        if(!destinationFile.canWrite()) {
            operationResult.addExtra(128);
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    private void ensureDirectory() {
        FileEntry fileEntry = new FileEntry(this.quarantineDir);
        if(!fileEntry.exists()) {
            fileEntry.makeDirs();
        }

    }

    // Event 10 removes quarantined files older than the configured number of days
    @Override
    public final int handle(int event, Object data) {
        // Any other event is ignored and every path returns 0. Cleanup runs three passes: backups
        // whose records are older than the limit, then unrecorded files at or before the limit,
        // then the old records; deleting records last keeps their names available to the first
        // pass.
        switch(event) {
            case 10:
                try {
                    // A failure reading the setting reaches the outer handler; a failure in any
                    // pass reaches the inner one and skips the remaining passes.
                    int quarantineDaysToDelete = ScanSettings.getInstance().getQuarantineDaysToDelete();

                    try
                    {
                        // The day count is widened to long before multiplying by a day's
                        // milliseconds, so 30 days subtracts 2,592,000,000 ms without int
                        // overflow.
                        long timeLimit = System.currentTimeMillis() - (long)quarantineDaysToDelete * 86400000L;
                        String[] newFileNamesBackedUpBefore = QuarantineDb.getNewFileNamesBackedUpBefore(timeLimit);
                        if(newFileNamesBackedUpBefore != null) {
                            int newFileNamesCount = 0;
                            for(; newFileNamesCount < newFileNamesBackedUpBefore.length; ++newFileNamesCount) {
                                (new FileEntry(joinPath(this.quarantineDir, newFileNamesBackedUpBefore[newFileNamesCount]))).deleteRecursively();
                            }
                        }

                        String[] fileNames = (new FileEntry(this.quarantineDir)).list();
                        if(fileNames == null) {
                            String[] newFileEntries = new String[0];
                            fileNames = newFileEntries;
                        }

                        String[] recordedNames = QuarantineDb.getAllNewFileNames();
                        int newFileEntriesCount = 0;
                        for(; newFileEntriesCount < fileNames.length; ++newFileEntriesCount) {
                            FileEntry newFileEntry = new FileEntry(joinPath(this.quarantineDir, fileNames[newFileEntriesCount]));
                            // A file survives if the database still names it, whatever its age, or
                            // if it is newer than the limit.
                            if(!Arrays.asList(recordedNames).contains(fileNames[newFileEntriesCount]) && newFileEntry.getLastModified() <= timeLimit) {
                                newFileEntry.deleteRecursively();
                            }
                        }

                        QuarantineDb.deleteOlderThan(timeLimit);
                    }
                    catch(Exception forQueryException) {
                        Logger.log("QUARANTINE", 5, "QuarantineManager cleanup()", forQueryException);
                    }
                }
                catch(Exception caughtException) {
                    Logger.log("QUARANTINE", 5, "QuarantineManager eventNotify()", caughtException);
                }

                return 0;
            default:
                return 0;
        }
    }

    /**
     * Checks run in order, each returning early with result still 2: free space for the original
     * size, the backup's presence and readability, then the destination. A hash mismatch only sets
     * extra bit 2 and does not stop the restore.
     */
    public final OperationResult restore(QuarantineEntry entry) {
        this.ensureDirectory();
        OperationResult result = new OperationResult(2);
        if(!checkFreeSpace(entry.getOldFileSize(), result)) {
            return result;
        } else {
            StringBuffer sourcePathBuffer = new StringBuffer(joinPath(this.quarantineDir, entry.getNewFileName()));
            String sourcePath = sourcePathBuffer.toString();
            FileEntry sourceFile = new FileEntry(sourcePath);
            if(!checkSourceFile(sourceFile, result)) {
                return result;
            } else {
                String hashFromDb = entry.getContentHash();
                String calculatedHash = hashFileName(sourceFile);
                if(!calculatedHash.equals(hashFromDb)) {
                    result.addExtra(2);
                }

                String destinationPath = entry.getOldFilePath();
                FileEntry destinationFile = new FileEntry(destinationPath);
                if(!checkDestination(destinationFile, result)) {
                    return result;
                } else {
                    InputStream sourceStream;
                    OutputStream destinationStream;
                    String encryptionKey = entry.getEncryptionKey();
                    // An empty key is what quarantineFile leaves after falling back to a plain
                    // copy, so the bytes are copied, not decrypted.
                    if(encryptionKey.equals("")) {
                        try
                        {
                            sourceStream = sourceFile.openInputStream();
                            destinationStream = destinationFile.openOutputStream();
                            FileEntry.copyStream(sourceStream, destinationStream);
                        } catch(Exception e) {
                            Logger.log("QUARANTINE", 5, "COPY ERROR", e);
                            result.setResult(4);
                            return result;
                        }
                    } else {
                        try
                        {
                            sourceStream = sourceFile.openInputStream();
                            destinationStream = destinationFile.openOutputStream();
                            CryptoHelper.decryptStream(encryptionKey, sourceStream, destinationStream);
                        } catch(Exception e) {
                            Logger.log("QUARANTINE", 5, "DECRYPTION ERROR", e);
                            result.setResult(4);
                            return result;
                        }
                    }

                    // Reapplies the saved modification time and read and write bits, then removes
                    // backup and record through delete, whose own result is not consulted.
                    destinationFile.setLastModified(entry.getLastModifiedTime());
                    long flags = entry.getFlags();
                    destinationFile.setReadable((1L & flags) != 0L);
                    destinationFile.setWritable((flags & 2L) != 0L);
                    this.delete(entry);
                    result.setResult(1);
                    return result;
                }
            }
        }
    }

    /**
     * Source path and current length identify an earlier backup. If one is recorded and its file
     * exists, that entry is returned with result 1 and extra bit 4 and only its backup time is
     * refreshed; a recorded name whose file is gone falls through to a fresh quarantine.
     */
    public final OperationResult quarantineFile(String filePath, int reason, String malwareName) {
        this.ensureDirectory();
        OperationResult result = new OperationResult(1);
        FileEntry file = new FileEntry(filePath);
        boolean quarantineNeeded = true;
        // filePath is reused below for the backup path, so the original path is kept here for the
        // record.
        String sourcePathString = filePath;
        String existingFileName = QuarantineDb.findNewFileName(sourcePathString, file.getLength());

        FileEntry backupFile;
        if(existingFileName != null) {
            StringBuffer backupFilenameBuffer = new StringBuffer(joinPath(this.quarantineDir, existingFileName));
            String backupFilename = backupFilenameBuffer.toString();
            backupFile = new FileEntry(backupFilename);
            if(backupFile.exists()) {
                // Already quarantined: report the existing record
                result.setResult(1);
                result.addExtra(4);
                QuarantineEntry entry = QuarantineDb.getRecord(existingFileName);
                result.setPayload(entry);
                quarantineNeeded = false;
            }
        }

        if(!quarantineNeeded) {
            QuarantineDb.updateBackupTime(sourcePathString, file.getLength());
        } else {
            if(!checkSourceFile(file, result)) {
                return result;
            }

            if(!checkFreeSpace(file.getLength(), result)) {
                return result;
            }

            // The backup gets a random UUID name and is passed to the scan coordinator's exclude
            // before anything is written to it.
            StringBuffer backupFilenameBuffer = new StringBuffer(joinPath(this.quarantineDir, CryptoHelper.randomUuid()));
            filePath = backupFilenameBuffer.toString();
            VirusProtection.getScanCoordinator().exclude(filePath);

            OutputStream destinationStream;
            InputStream sourceStream;
            backupFile = new FileEntry(filePath);
            if (!checkDestination(backupFile, result)) {
                return result;
            }

            long oldLastModified = file.getLastModified();
            long backupTime = System.currentTimeMillis();
            String encryptionKey = CryptoHelper.newRandomKey();
            try
            {
                sourceStream = file.openInputStream();
                destinationStream = backupFile.openOutputStream();
                CryptoHelper.encryptStream(encryptionKey, sourceStream, destinationStream);
            } catch(Exception encryptionException) {
                // Fall back to a plain copy; an empty key marks the backup as unencrypted
                encryptionKey = "";

                // The plain copy reopens both streams from the start; if it also fails, both
                // errors are logged and result 4 is returned.
                try
                {
                    sourceStream = file.openInputStream();
                    destinationStream = backupFile.openOutputStream();
                    FileEntry.copyStream(sourceStream, destinationStream);
                } catch(Exception copyException) {
                    Logger.log("QUARANTINE", 5, "ENCRYPTION ERROR", encryptionException);
                    Logger.log("QUARANTINE", 5, "COPY ERROR", copyException);
                    result.setResult(4);
                    return result;
                }
            }

            // Hash and flags are taken after the copy, from the finished backup and the original's
            // permissions; e.g. a readable, read-only original yields flags 1.
            String contentHash = hashFileName(backupFile);
            long fileLength = file.getLength();
            long flags = 0L;
            if(file.canRead()) {
                flags = 1L;
            }

            if(file.canWrite()) {
                flags |= 2L;
            }

            QuarantineEntry newEntry = new QuarantineEntry(backupFile.getName(), sourcePathString, oldLastModified, backupTime, encryptionKey, contentHash, fileLength, flags, reason, malwareName);
            QuarantineDb.insertRecord(newEntry);
            result.setResult(1);
            result.setPayload(newEntry);
        }

        return result;
    }

    /**
     * A backup already gone only sets extra bit 8 and the record is still removed with result 1;
     * one that cannot be deleted sets bit 32 and returns with the record kept and result still 2.
     */
    public final OperationResult delete(QuarantineEntry entry) {
        this.ensureDirectory();
        OperationResult result = new OperationResult(4);
        StringBuffer destinationPath = new StringBuffer(joinPath(this.quarantineDir, entry.getNewFileName()));
        String destinationPathString = destinationPath.toString();

        FileEntry destinationFile = new FileEntry(destinationPathString);
        if(!destinationFile.exists()) {
            result.addExtra(8);
        } else if(!destinationFile.deleteRecursively()) {
            result.addExtra(32);
            return result;
        }

        QuarantineDb.deleteByNewName(entry.getNewFileName());
        result.setResult(1);
        return result;
    }

    /**
     * Returns recorded names, in database order, whose backup still exists; records without a file
     * are hidden but not removed.
     */
    public final String[] listEntries() {
        String[] names = QuarantineDb.getAllNewFileNames();
        int count = names.length;
        Vector vector = new Vector(count);
        for(int i = 0; i < count; ++i) {
            String name = names[i];
            FileEntry fileEntry = new FileEntry(joinPath(this.quarantineDir, name));
            if(fileEntry.exists()) {
                vector.addElement(names[i]);
            }
        }

        names = new String[vector.size()];
        vector.copyInto(names);
        return names;
    }
}
