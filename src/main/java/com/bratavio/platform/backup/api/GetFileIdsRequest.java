/*
 * Request listing the stored file ids of one type. The type goes into the query path, so type 2
 * gives GetFileIds?type=2. Operation code is 6 and the body is empty.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class GetFileIdsRequest extends ApiRequest
{
   public GetFileIdsRequest(int type)
   {
      this.endpoint	 = BackupPreferences.serverUrl;
      this.queryPath	= "GetFileIds?type=" + String.valueOf(type);
      this.operationCode = 6;
      this.contentType = null;
      setBody(new FileIdsParser().toRequestBody(this));
   }
}
