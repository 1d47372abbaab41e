/*
 * Request to delete all backed-up data: JSON content type, operation code 8, and an empty body,
 * since LastBackupDateParser.toRequestBody returns "".
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class DeleteAllRequest extends ApiRequest
{
   public DeleteAllRequest()
   {
      this.endpoint = BackupPreferences.serverUrl + "DeleteAll";

      this.operationCode = 8;
      this.contentType = "application/json";
      setBody(new LastBackupDateParser().toRequestBody(this));
   }
}
