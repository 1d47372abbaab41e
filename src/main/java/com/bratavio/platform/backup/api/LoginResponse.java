/*
 * Reply to login. The constructor hands itself and the raw reply text to LoginParser.parse.
 */
package com.bratavio.platform.backup.api;

public final class LoginResponse extends BaseResponse
{
   public LoginResponse(String response)
   {
	  LoginParser loginParser = new LoginParser();
	  loginParser.parse(this, response);
   }
}
