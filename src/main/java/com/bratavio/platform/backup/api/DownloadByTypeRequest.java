/*
 * Builds a DownloadByType request with operation code 5; the endpoint is the bare server URL and
 * type travels in queryPath.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class DownloadByTypeRequest extends ApiRequest
{	
   public int		type;

   public DownloadByTypeRequest(int type)
   {
      this.type      = type;
      this.endpoint  = BackupPreferences.serverUrl;
      // For example, type 2 gives queryPath "DownloadByType?type=2". The body stays empty.
      this.queryPath = "DownloadByType?type=" + String.valueOf(type) ;
      this.operationCode = 5;
      this.contentType    = "application/json";
      // DownloadByTypeParser returns an empty string, so contentLength becomes 0.
      this.setBody(new DownloadByTypeParser().toRequestBody(this));
   }
}
