/*
 * Result of the init-backup call: the status fields plus the device id and password the server
 * returns, parsed in the constructor.
 */
package com.bratavio.platform.backup.api;

public final class InitBackupResponse extends BaseResponse
{   
   public long  deviceId;   
   public String  passwd;

   public InitBackupResponse(String response)
   {
      InitBackupParser initBackupParser = new InitBackupParser();      
      initBackupParser.parse(this, response);      
   }
}
