/*
 * File helpers for backup: creating directories, copying a stream to a file while reporting
 * progress to BackupRestoreManager, and writing byte arrays. copyStreamToFile counts a copy as
 * successful only when the bytes written equal the expected size, and deletes any partial file
 * otherwise.
 */
package com.bratavio.platform.backup;

import com.bratavio.platform.media.BackupProgress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

public final class FileUtils {

    /**
     * mkdirs also creates any missing parents; its result is not checked.
     */
    public static void createDirectory(String sPath) {
        File fDir = new File(sPath);
        if (!fDir.isDirectory()) {
            fDir.mkdirs();
        }
    }

    /**
     * Closes inStream before returning, and returns true only when at least one byte was read and
     * the total equals lStreamSize; a null stream returns false.
     */
    public static boolean copyStreamToFile(InputStream inStream, long lStreamSize, String sFullPath) {
        long lProgressIndex = 0;
        byte[] nBuffer = new byte[0xfc00];
        File fDir = null;
        FileOutputStream fosFile = null;
        boolean bSuccess = false;
        try {
            if (inStream == null) {
                bSuccess = false;
                return bSuccess;
            }

            int nRead = 0;
            fDir = new File(sFullPath);
            fosFile = new FileOutputStream(fDir);
            while ((nRead = inStream.read(nBuffer)) != -1) {
                fosFile.write(nBuffer, 0, nRead);
                fosFile.flush();
                lProgressIndex += nRead;

                // From stage 4 on, progress covers the whole transfer as 15 plus 84 times
                // bytesDone over totalBytes, so 50 of 100 bytes gives 42 + 15 = 57, and a complete
                // transfer reaches 99.
                if (BackupRestoreManager.stage >= 4) {
					// Progress measured against the overall byte total
					BackupProgress.bytesDone = BackupProgress.bytesDone + nRead;
					int totalProgress = (int) (84L * BackupProgress.bytesDone / BackupProgress.totalBytes + 5L + 10L);
					BackupRestoreManager.advance(BackupRestoreManager.stage, 3, totalProgress);
				
				}
				else{
						// Earlier stages map this one stream onto 0 to 5, so 512 of 1024 bytes
						// gives 2. A zero lStreamSize divides by zero, and the catch turns that
						// into a false result.
						int iProgress = (int) (5 * lProgressIndex / lStreamSize);
						BackupRestoreManager.advance(BackupRestoreManager.stage, 3, iProgress);
				}
                
            }
            
            if (lProgressIndex > 0 && lStreamSize == lProgressIndex) {
                bSuccess = true;

            }
            if (inStream != null) {
                inStream.close();
            }

            if (fosFile != null) {
                fosFile.flush();
                fosFile.close();
            }

            // A short or empty copy leaves no partial file behind.
            if ((bSuccess != true) && (fDir != null) && (fDir.exists())) {
                fDir.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException socket_Exception) {
            socket_Exception.printStackTrace();

        } catch (Exception exceFileNotFoundException) {
            exceFileNotFoundException.printStackTrace();
        } finally {
            // Repeats the cleanup so an exception during the copy still closes both streams and
            // removes the incomplete file.
            try {
                if (inStream != null) {
                    inStream.close();
                }

                if (fosFile != null) {
                    fosFile.flush();
                    fosFile.close();
                }

                if ((bSuccess != true) && (fDir != null) && (fDir.exists())) {
                    fDir.delete();
                }
            } catch (IOException exceEntringNew) {
                exceEntringNew.printStackTrace();
            }
        }
        return bSuccess;
    }

    /**
     * Overwrites the file, or extends it when append is set; a null buff only creates the file, or
     * truncates it when append is false. Returns true only if opening, writing and closing all
     * succeed.
     */
    public static boolean writeBytes(String a_sFilePathName, byte buff[], boolean append) {
        boolean bOperationSucessful = false;
        try {
            FileOutputStream fout = new FileOutputStream(a_sFilePathName, append);
            try {
                if (buff != null) {
                    fout.write(buff);
                }
                fout.flush();
            } finally {
                fout.close();
            }

            bOperationSucessful = true;
        } catch (FileNotFoundException exceFileNotFoundException) {
            exceFileNotFoundException.printStackTrace();
        } catch (IOException exceEntringNew) {
            exceEntringNew.printStackTrace();
        }

        return bOperationSucessful;
    }
}
