/*
 * Builds the delete-by-type request body as a JSON object holding the type as a string. It reads
 * the reply's status from its nested DeleteByTypeResult object.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONException;
import org.json.JSONObject;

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
      // The argument must be a DeleteByTypeRequest; any other type throws ClassCastException,
      // which is not caught here.
      DeleteByTypeRequest dt = (DeleteByTypeRequest)o;
      
      try
      {
         JSONObject    requestJsonObject = new JSONObject();
         // Appending "" sends the type as text, so a type of 3 produces {"type":"3"} rather than a
         // number.
         requestJsonObject.put(this.typeKey,  		dt.type + "");
         strRequestBody = requestJsonObject.toString();
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
      }
      // Null when building the JSON failed.
      return strRequestBody;
   }

   
   public final void parse(DeleteByTypeResponse response, String json_response)
   {
      try
      {
         JSONObject jsonDoc = new JSONObject(json_response);
         // The status keys sit inside DeleteByTypeResult; if it is missing, status stays -1.
         jsonDoc = jsonDoc.getJSONObject(this.resultKey);

         super.parseStatus(response, jsonDoc.toString());
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
      }
   }
}
