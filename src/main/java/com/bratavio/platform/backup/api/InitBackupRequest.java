/*
 * Builds the InitBackup request with operation code 1, which InitBackupParser turns into a JSON
 * body holding imei, productKey and clientVersion.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class InitBackupRequest extends ApiRequest
{
   public String		imei;
   public String		clientVersion;
   public String		productKey;

   /**
    * Its response carries deviceId and passwd, the same two values LoginRequest takes.
    */
   public InitBackupRequest(String imei, String productKey, String clientVersion)
   {
      this.imei     	= imei;
      this.clientVersion = clientVersion;
      this.productKey  = productKey;

      this.endpoint	   = BackupPreferences.serverUrl + "InitBackup";
      this.operationCode   = 1;
      this.contentType     = "application/json";
      // The three fields are assigned first because the parser reads them back from this object to
      // build the body.
      setBody(new InitBackupParser().toRequestBody(this));
   }
}
