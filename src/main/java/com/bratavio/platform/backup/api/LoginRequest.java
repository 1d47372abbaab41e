/*
 * Builds the Login request with operation code 2, which sends deviceId and passwd as a JSON body
 * built by LoginParser.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class LoginRequest extends ApiRequest
{   
   public long		deviceId;   
   public String 	passwd;
    
   /**
    * deviceId and passwd go into the body.
    */
   public LoginRequest(long deviceId, String passwd)
   {
      this.deviceId = deviceId;      
      this.passwd = passwd;
      this.endpoint    = BackupPreferences.serverUrl + "Login";    
      this.operationCode = 2;
      this.contentType = "application/json";
      // Both fields are set first because LoginParser reads them from this object.
      setBody(new LoginParser().toRequestBody(this));
   }
}
