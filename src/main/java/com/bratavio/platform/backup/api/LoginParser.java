package com.bratavio.platform.backup.api;

import a.a.a.b;
import a.a.a.c;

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
      LoginRequest lr = (LoginRequest)o;
      try
      {
         c    requestJsonObject = new c();
         // deviceId is written as a long.
         requestJsonObject.a(this.deviceIdKey,	lr.deviceId );
         requestJsonObject.a(this.passwdKey,		lr.passwd );
         strRequestBody	= requestJsonObject.toString();         
      }
      catch(b ex)
      {
         ex.printStackTrace();
      }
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
    	c jDoc = new c(json_response);  
    	jDoc = jDoc.e(loginResultKey);
        super.parseStatus(response, jDoc.toString());
      }
      catch(b ex)
      {
         ex.printStackTrace();
      }
   }
}
