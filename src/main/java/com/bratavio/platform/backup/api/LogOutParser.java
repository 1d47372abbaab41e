/*
 * Log-out parsing: the request body is empty, and the reply's status fields are read from the
 * top-level object.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogOutParser extends BaseParser
{

   @Override
   public final String toRequestBody(Object o)
   {      
      return "";
   }
    
   public final void parse(LogOutResponse response, String json_response)
   {
      try
      {
         // Parsing here first means a malformed reply fails with a logged exception before
         // parseStatus runs.
         JSONObject logoutResult = new JSONObject(json_response);
         super.parseStatus(response, logoutResult.toString());
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
      }
   }
}
