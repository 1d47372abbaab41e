/*
 * Status and file id for one uploaded item; fileId stays -1 until UploadParser sets it from the
 * reply.
 */
package com.bratavio.platform.backup.api;

public final class UploadResult extends BaseResponse
{
   private int fileId;

   public UploadResult()
   {
      this.fileId = -1;
      new UploadParser();
   }

   public final int getFileId()
   {
      return this.fileId;
   }

   public final void setFileId(int fileId)
   {
      this.fileId = fileId;
   }
}
