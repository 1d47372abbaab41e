/*
 * Result of the file-list call. After construction, the parsed arrays hold one entry per file at
 * matching indexes, or are null when the reply had no fileIds array.
 */
package com.bratavio.platform.backup.api;

public final class FileIdsResponse extends BaseResponse
{
   public String[] displayNames;
   public Integer[] fileIds;
   public Integer[] fileSizes;
   public Integer[] storageTypes;
   public Integer[] dateModifiedTimes;
   public Integer[] reservedValues;
   public String[] fileHashes;

   public FileIdsResponse(String response)
   {
      FileIdsParser fileIdsParser = new FileIdsParser();
      fileIdsParser.parse(this, response);      
   }
}
