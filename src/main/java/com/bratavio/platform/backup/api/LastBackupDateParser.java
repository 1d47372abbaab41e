/*
 * Reads the last-backup-date reply: the status comes from the top-level object, then the date as a
 * string. The request body it builds is empty.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class LastBackupDateParser extends BaseParser
{   
   public String lastBackupDateKey;

   public LastBackupDateParser()
   {
      this.lastBackupDateKey = "lastBackupDate";
   }
    
   public final String toRequestBody(Object o)
   {
      return "";
   }

   
   public final void parse(LastBackupDateResponse response, String json_response)
   {
      try
      {
         JSONObject jsonDoc = new JSONObject(json_response);

         super.parseStatus(response, jsonDoc.toString());

         // Read after the status, so a reply without lastBackupDate still sets the status fields,
         // and the date field is left as it was.
         response.lastBackupDate = jsonDoc.getString(lastBackupDateKey);
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
      }
   }
}
