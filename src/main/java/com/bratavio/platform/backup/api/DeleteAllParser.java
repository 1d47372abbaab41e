package com.bratavio.platform.backup.api;

import a.a.a.b;
import a.a.a.c;

public final class DeleteAllParser extends BaseParser
{

   private String deleteAllResultKey;

   public DeleteAllParser()
   {
      this.deleteAllResultKey = "DeleteAllResult";
   }

   public final String toRequestBody(Object request)
   {
      return "";
   }
    
   /**
    * Status comes from the object under DeleteAllResult, not the top level. If that lookup throws,
    * the response keeps status -1.
    */
   public final void parse(DeleteAllResponse response, String json_response)
   {
      try
      {
    	  c jDoc = new c(json_response);
    	  jDoc = jDoc.e(deleteAllResultKey);
    	  super.parseStatus(response, jDoc.toString());
      }
      catch(b ex)
      {
         ex.printStackTrace();
      }
   }
}
