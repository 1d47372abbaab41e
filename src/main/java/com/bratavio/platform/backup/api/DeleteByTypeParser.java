package com.bratavio.platform.backup.api;

import a.a.a.b;
import a.a.a.c;

public final class DeleteByTypeParser extends BaseParser
{
   private String resultKey;
   private String typeKey;

   public DeleteByTypeParser()
   {
      this.resultKey  = "DeleteByTypeResult";
      this.typeKey    = "type";
   }
    
   public final String toRequestBody(Object o)
   {
      String strRequestBody = null;
      DeleteByTypeRequest dt = (DeleteByTypeRequest)o;
      
      try
      {
         c    requestJsonObject = new c();
         // type is written as a string, so 2 is sent as "2". UploadParser passes its fields as
         // ints.
         requestJsonObject.a(this.typeKey,  		dt.type + "");
         strRequestBody = requestJsonObject.toString();
      }
      catch(b ex)
      {
         ex.printStackTrace();
      }
      return strRequestBody;
   }

   
   /**
    * Status comes from the object under DeleteByTypeResult. Failures are only printed.
    */
   public final void parse(DeleteByTypeResponse response, String json_response)
   {
      try
      {
         c jsonDoc = new c(json_response);
         jsonDoc = jsonDoc.e(this.resultKey);

         super.parseStatus(response, jsonDoc.toString());
      }
      catch(b ex)
      {
         ex.printStackTrace();
      }
   }
}
