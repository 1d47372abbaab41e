/*
 * Builds a DeleteByType request with operation code 9, and DeleteByTypeParser turns its type field
 * into the JSON body.
 */
package com.bratavio.platform.backup.api;

import com.bratavio.platform.backup.BackupPreferences;

public final class DeleteByTypeRequest extends ApiRequest
{   
   public int		type;

   /**
    * type goes into the body under "type".
    */
   public DeleteByTypeRequest(int type)
   {
      this.type      = type;
      this.endpoint   = BackupPreferences.serverUrl + "DeleteByType";
      this.operationCode = 9;
      this.contentType = "application/json";
      // This runs after type is assigned, because the parser reads it from this object.
      setBody(new DeleteByTypeParser().toRequestBody(this));
   }
}
