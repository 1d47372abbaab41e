/*
 * Upload request describing a range of parts of one type. It carries the JSON body from
 * UploadParser, content type application/json+binary and operation code 3.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class UploadRequest extends ApiRequest
{
   
   public int			type;
   public int			firstPart;
   public int			lastPart;

   /**
    * Leaves type and both parts at 0, the endpoint empty and contentLength -1, with no body built.
    */
   public UploadRequest()
   {
	   //empty constructor 
   }


   public UploadRequest(int type, int firstPart, int lastPart)
   {
      this.type		   = type;
      this.firstPart    = firstPart;
      this.lastPart     = lastPart;
      this.operationCode   = 3;
      this.endpoint	   = BackupPreferences.serverUrl + "Upload";
      this.contentType      = "application/json+binary";
      setBody(new UploadParser().toRequestBody(this));
   }
}
