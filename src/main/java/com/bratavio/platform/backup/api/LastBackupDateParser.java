package com.bratavio.platform.backup.api;

import a.a.a.b;
import a.a.a.c;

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

   
   /**
    * Status and lastBackupDate come from the top level. The date stays null if reading it fails.
    */
   public final void parse(LastBackupDateResponse response, String json_response)
   {
      try
      {
         c jsonDoc = new c(json_response);

         super.parseStatus(response, jsonDoc.toString());

         response.lastBackupDate = jsonDoc.g(lastBackupDateKey);
      }
      catch(b ex)
      {
         ex.printStackTrace();
      }
   }
}
