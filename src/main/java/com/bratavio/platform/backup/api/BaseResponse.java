/*
 * Result fields inherited by the reply types. Status starts at -1, so a reply that was never
 * parsed or failed to parse can be told apart.
 */
package com.bratavio.platform.backup.api;

public class BaseResponse
{
   public int	status;
   public int	errorCode;
   public String   errorText;
   public String   serverMessage;
   public String   serverTime;
   public String   responseText;

   public BaseResponse()
   {
      this.status      = -1;
      this.errorText   = null;
      this.responseText = null;
   }
}
