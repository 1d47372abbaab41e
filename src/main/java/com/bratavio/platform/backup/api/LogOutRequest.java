/*
 * Log-out request: JSON content type, operation code 11, and an empty body from LogOutParser, so
 * contentLength ends up 0.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class LogOutRequest extends ApiRequest
{
   public LogOutRequest()
   {
      this.endpoint = BackupPreferences.serverUrl + "LogOut";
      this.contentType = "application/json";
      this.operationCode = 11;
      setBody(new LogOutParser().toRequestBody(this));
   }
}
