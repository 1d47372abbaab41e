/*
 * Builds the LastBackupDate request, which takes no parameters and sends an empty body typed as
 * JSON.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class LastBackupDateRequest extends ApiRequest{
   public LastBackupDateRequest()
   {
      // Operation code 7. The body is empty.
      this.endpoint   = BackupPreferences.serverUrl + "LastBackupDate";
      this.operationCode = 7;
      this.contentType = "application/json";
      // The parser returns an empty string, so contentLength becomes 0.
      setBody(new LastBackupDateParser().toRequestBody(this));
   }
}
