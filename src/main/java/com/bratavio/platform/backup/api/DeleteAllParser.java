/*
 * Handles the delete-all reply, whose status fields sit inside a nested DeleteAllResult object;
 * the request body it builds is empty.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONException;
import org.json.JSONObject;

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
    
   public final void parse(DeleteAllResponse response, String json_response)
   {
      try
      {
    	  JSONObject jDoc = new JSONObject(json_response);
    	  // Steps into the nested object before parseStatus, because the status keys are not at
    	  // the top level. If the object is missing, the exception is logged and status stays -1.
    	  jDoc = jDoc.getJSONObject(deleteAllResultKey);
    	  super.parseStatus(response, jDoc.toString());
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
      }
   }
}
