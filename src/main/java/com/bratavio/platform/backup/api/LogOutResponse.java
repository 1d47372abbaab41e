/*
 * Reply to log-out. The constructor fills the status fields from the top-level JSON through
 * LogOutParser.
 */
package com.bratavio.platform.backup.api;

public final class LogOutResponse extends BaseResponse
{
   public LogOutResponse(String response)
   {
	  LogOutParser logoutParser = new LogOutParser();
	  logoutParser.parse(this, response);
   }
}
