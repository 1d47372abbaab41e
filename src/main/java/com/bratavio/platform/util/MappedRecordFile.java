package com.bratavio.platform.util;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Maps the bytes between the first prefix match and the next suffix match, so values can be
 * written into that region in place.
 */
public final class MappedRecordFile {

   private long dataOffset;
   private long dataLength;
   private int blockSize;
   private byte[] blankBuffer;

   private RandomAccessFile randomAccessFile;
   private FileChannel fileChannel;
   private MappedByteBuffer mappedBuffer;

   public MappedRecordFile(final File file, final String formPrefix, final String formSuffix)
         throws IOException {
      // The offset must be found first, because findDataLength starts its scan at dataOffset.
      this.dataOffset = findDataOffset(file, formPrefix);
      this.dataLength = findDataLength(file, formSuffix);
      // One block spans the whole mapped region, so each write replaces the entire field.
      this.blockSize = (int) dataLength;
      this.blankBuffer = new byte[blockSize];
      Arrays.fill(blankBuffer, (byte) 0x20);
      this.randomAccessFile = new RandomAccessFile(file, "rw");
      this.fileChannel = randomAccessFile.getChannel();
      this.mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_WRITE, dataOffset, dataLength);
   }

   /**
    * Returns the file position just after the last prefix character, or 0 when the file ends
    * before the prefix is seen.
    */
   private static long findDataOffset(final File file, final String prefix) throws IOException {
      final RandomAccessFile tempAccessFile = new RandomAccessFile(file, "r");
      int charCount = 0;
      try {
         while (charCount < prefix.length()) {
            final int readValue = tempAccessFile.read();
            // read() reports the end of the file with -1 instead of throwing
            if (readValue == -1) {
               throw new EOFException();
            }
            final char currChar = (char) readValue;
            if (prefix.charAt(charCount) == currChar) {
               charCount++;
            } else {
               tempAccessFile.seek(tempAccessFile.getFilePointer() - charCount);
               charCount = 0;
            }
         }
         return tempAccessFile.getFilePointer();
      } catch (EOFException exception) {
         return 0;
      } finally {
         tempAccessFile.close();
      }
   }

   /**
    * Returns the number of bytes between dataOffset and the start of the suffix. For example, with
    * dataOffset 10, suffix "END", and the pointer at 18 after the match, the length is 18 - 10 - 3
    * = 5. If the suffix is never found, the rest of the file after dataOffset is kept.
    */
   private long findDataLength(final File file, final String suffix) throws IOException {
      final RandomAccessFile tempAccessFile = new RandomAccessFile(file, "r");
      int charCount = 0;
      long recordLength = tempAccessFile.length() - dataOffset;
      try {
         tempAccessFile.seek(dataOffset);
         while (charCount < suffix.length()) {
            final int readValue = tempAccessFile.read();
            // read() reports the end of the file with -1 instead of throwing
            if (readValue == -1) {
               throw new EOFException();
            }
            final char currChar = (char) readValue;
            if (suffix.charAt(charCount) == currChar) {
               charCount++;
            } else {
               tempAccessFile.seek(tempAccessFile.getFilePointer() - charCount);
               charCount = 0;
            }
         }
         recordLength = tempAccessFile.getFilePointer() - dataOffset - suffix.length();
      } catch (EOFException exception) {

      } finally {
         tempAccessFile.close();
      }
      return recordLength;
   }

   public void flushAndClose() throws IOException {
      mappedBuffer.force();
      fileChannel.close();
      randomAccessFile.close();
   }

   /**
    * Pads the whole block with spaces, then writes the value from position 0. Bytes beyond
    * blockSize are dropped, and the default charset is used.
    */
   public void writeValue(final String value) {
      // This assumes the position is 0. Both rewinds keep that true for the next call.
      mappedBuffer.put(blankBuffer);
      mappedBuffer.rewind();
      final byte[] valueBytes = value.getBytes();
      final int writeSize = valueBytes.length > blockSize ? blockSize : valueBytes.length;
      mappedBuffer.put(valueBytes, 0, writeSize);
      mappedBuffer.force();
      mappedBuffer.rewind();
   }
}
