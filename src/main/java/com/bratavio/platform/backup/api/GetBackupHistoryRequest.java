/*
 * Request for the backup history: endpoint GetBackupHistory, operation code 10, no content type,
 * and an empty body from BackupHistoryParser.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class GetBackupHistoryRequest extends ApiRequest
{
   public GetBackupHistoryRequest()
   {
      this.endpoint = BackupPreferences.serverUrl + "GetBackupHistory";
      this.operationCode = 10;
      this.contentType = null;
      setBody(new BackupHistoryParser().toRequestBody(this));
   }
}
