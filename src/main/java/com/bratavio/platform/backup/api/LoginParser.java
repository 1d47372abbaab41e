/*
 * Turns a LoginRequest into a JSON body with deviceId and passwd, and reads the status fields of a
 * login reply from the object nested under LoginResult. LoginRequest calls toRequestBody from its
 * constructor, and LoginResponse calls parse.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginParser extends BaseParser
{
   public String deviceIdKey;
   private String passwdKey;
   public String loginResultKey;


   public LoginParser()
   {
      this.deviceIdKey  =   "deviceId";
      this.passwdKey	   =   "passwd";
      this.loginResultKey =   "LoginResult";
   }
    
   public final String toRequestBody(Object o)
   {
      String strRequestBody	= null;
      // The cast throws ClassCastException for any object other than a LoginRequest.
      LoginRequest lr = (LoginRequest)o;
      try
      {
         JSONObject    requestJsonObject = new JSONObject();
         // deviceId is written as a long.
         requestJsonObject.put(this.deviceIdKey,	lr.deviceId );
         requestJsonObject.put(this.passwdKey,		lr.passwd );
         strRequestBody	= requestJsonObject.toString();         
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
      }
      // This is null when a put threw JSONException.
      return strRequestBody;
   }

   
   /**
    * Only the status fields are read, from the object under LoginResult. On failure the response
    * keeps status -1.
    */
   public final void parse(LoginResponse response, String json_response)
   {
      try
      {
    	JSONObject jDoc = new JSONObject(json_response);  
    	// jDoc is replaced by the nested object, so a reply without LoginResult throws here and
    	// parseStatus never runs.
    	jDoc = jDoc.getJSONObject(loginResultKey);
        super.parseStatus(response, jDoc.toString());
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
      }
   }
}
