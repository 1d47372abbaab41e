/*
 * Request to download one file. The endpoint is the bare server URL and the query path carries the
 * id and type: fileId 12 and type 2 give DownloadById?fileId=12&type=2. Operation code is 4 and
 * the body is empty.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class DownloadByIdRequest extends ApiRequest{
   public String	fileId;
   
   public DownloadByIdRequest(int fileId, int type, String imei)
   {
      this.fileId = imei;
      this.endpoint    = BackupPreferences.serverUrl;
      this.queryPath   = "DownloadById?fileId=" + String.valueOf(fileId) + "&type=" + String.valueOf(type) ;
      this.operationCode = 4;
      this.contentType = null;
      this.setBody(new DownloadByIdParser().toRequestBody(this));
   }
}
