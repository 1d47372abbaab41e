package com.bratavio.platform.util;

import android.os.StatFs;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Pairs a path string with its File. Equality and hashing use the path exactly as given, without
 * normalising it.
 */
public final class FileEntry {

   public static final String fileSeparator = System.getProperty("file.separator");

   private String path;
   private File file;


   public FileEntry(final String filePath) {
      path = filePath;
      file = new File(filePath);
   }

   /** The data folder of the running app (Main.appContext), with a trailing separator. */
   public static final String getDataRoot() {
      return Main.appContext.getFilesDir().getParent() + File.separatorChar;
   }

   /**
    * Inserts a separator only if left lacks one, so "/a" + "b" and "/a/" + "b" both give "/a/b". A
    * null right returns left with a trailing separator.
    */
   public static final String joinPath(final String left, final String right) {
      final StringBuilder buffer = new StringBuilder(left);
      if (!left.endsWith(File.separator)) {
         buffer.append(File.separatorChar);
      }
      if (right != null) {
         buffer.append(right);
      }
      return buffer.toString();
   }

   /**
    * The buffer is available() bytes when that is between 1 and 262144, otherwise 262144. For
    * example, 1000 gives 1000 bytes and 0 gives 262144. Both streams are closed, also when the
    * copy fails.
    */
   public static final void copyStream(final InputStream is, final OutputStream os)
         throws IOException {
      try {
         final int availBytes = is.available();

         final byte transferBuffer[] = new byte[availBytes != 0 && availBytes <= (1 << 18) ? availBytes
               : 1 << 18];
         int readVol = is.read(transferBuffer);
         while (readVol != -1) {
            os.write(transferBuffer, 0, readVol);
            readVol = is.read(transferBuffer);
         }
      } finally {
         is.close();
         os.close();
      }
   }

   /**
    * The named File method must take a boolean and return a boolean.
    */
   private boolean callBooleanSetter(final String methodName, final boolean value)
         throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      final Method vReadableMethod = File.class.getDeclaredMethod(methodName, boolean.class);
      return (Boolean) vReadableMethod.invoke(file, value);
   }

   public static final String getAppDataDir() {

      // Builds the path external storage/Android/data/package name/, ending with a separator.
      return joinPath(SystemInfo.getExternalStoragePath(), "Android") + File.separatorChar + "data"
            + File.separatorChar + Main.appContext.getPackageName() + File.separatorChar;
   }

   public static void noop() {
   }

   /**
    * Replaces the file's contents. Failures are only logged and never reported to the caller.
    */
   public final void writeBytes(final byte bytes[]) {
      try {
         final FileOutputStream stream = new FileOutputStream(file, false);
         try {
            stream.write(bytes);
         } finally {
            stream.close();
         }
      } catch (final Exception e) {
         Logger.log("QH_FILE", 5, "QhFileInfo write()", e);
      }
   }

   public final boolean setLastModified(final long timestamp) {
      return file.setLastModified(timestamp);
   }

   /**
    * Reports true when the reflective call cannot be made.
    */
   public final boolean setReadable(final boolean value) {
      boolean result = true;
      try {
         result = callBooleanSetter("setReadable", value);
      } catch (final Exception ex) {
         result = true;
      }
      return result;
   }

   /**
    * If the reflective call fails, a false request falls back to setReadOnly and a true request
    * reports true.
    */
   public final boolean setWritable(final boolean value) {
      boolean result = false;
      try {
         result = callBooleanSetter("setWritable", value);
      } catch (final Exception ex) {
         if (!value) {
            result = file.setReadOnly();
         } else {
            result = true;
         }
      }
      return result;
   }

   public final boolean makeDirs() {
      return file.mkdirs();
   }
   
   /**
    * Also false when the file already exists.
    */
   public final boolean createNewFile() {
       boolean result = false;
       try {
           result = file.createNewFile();
       } catch (IOException e) {
       result = false;
        }
       return result;
    }

   /**
    * Children are deleted first because File.delete fails on a non-empty directory. Only the
    * top-level delete decides the result.
    */
   public final boolean deleteRecursively() {
      if (file.isDirectory()) {
         final String[] contents = file.list();
         for (int i = 0; contents != null && i < contents.length; i++) {
            new FileEntry(joinPath(path, contents[i])).deleteRecursively();
         }
      }
      return file.delete();
   }

   /**
    * Also matches any object whose toString() equals the path, such as the path String itself. obj
    * must not be null.
    */
   @Override
   public final boolean equals(final Object obj) {
      boolean result = false;
      if (obj instanceof FileEntry) {
         final FileEntry entry = (FileEntry) obj;
         result = path.equals(entry.path);
      } else {
         if (path.equals(obj.toString())) {
            result = true;
         } else {
            result = super.equals(obj);
         }
      }
      return result;
   }

   public final boolean exists() {
      return file.exists();
   }

   public final boolean canRead() {
      return file.canRead();
   }

   public final boolean canWrite() {
      return file.canWrite();
   }

   @Override
   public final int hashCode() {
      return path.hashCode();
   }

   public final String getPath() {
      return path;
   }

   public final String getName() {
      return file.getName();
   }

   public final String getParentPath() {
      return file.getParent();
   }

   public final long getLength() {
      return file.length();
   }

   /**
    * Rounds the length up to whole filesystem blocks. For example, 5000 bytes with 4096-byte
    * blocks becomes 2 blocks, or 8192. If StatFs fails, the plain length is returned.
    */
   public final long getSizeOnDisk() {
      long sizeOnDisk = file.length();
      try {
         final StatFs statFs = new StatFs(path);
         final int clusterSize = statFs.getBlockSize();
         final double fileSize = (double) sizeOnDisk;
         final double clusters = fileSize / clusterSize;
         final double actualClusters = Math.ceil(clusters);
         sizeOnDisk = (long) (actualClusters * clusterSize);
      } catch (final Exception ex) {

      }
      return sizeOnDisk;
   }

   public final InputStream openInputStream() throws FileNotFoundException {
      return new FileInputStream(file);
   }

   public final OutputStream openOutputStream() throws FileNotFoundException {
      return new FileOutputStream(file);
   }

   public final OutputStream openAppendStream() throws FileNotFoundException {
      return new FileOutputStream(file, true);
   }

   public final long getLastModified() {
      return file.lastModified();
   }

   public final String[] list() {
      return file.list();
   }

   public final boolean isDirectory() {
      return file.isDirectory();
   }

   /**
    * Returns null, not an empty array, for an empty directory, a plain file or an unreadable path.
    */
   public final FileEntry[] listFiles() {
      final File[] tempFiles = file.listFiles();
      FileEntry[] returnEntries = null;
      if (tempFiles != null && tempFiles.length > 0) {
         returnEntries = new FileEntry[tempFiles.length];

         for (int i = 0; i < returnEntries.length; i++) {
            returnEntries[i] = new FileEntry(tempFiles[i].getAbsolutePath());
         }
      }
      return returnEntries;
   }

   public final File getFile() {
      return file;
   }



}
