/*
 * Fills status fields and lastBackupDate from a LastBackupDate reply at construction, using
 * LastBackupDateParser.
 */
package com.bratavio.platform.backup.api;

public final class LastBackupDateResponse extends BaseResponse
{
   /**
    * Stays null until parsed.
    */
   public String lastBackupDate;

   public LastBackupDateResponse(String response)
   {
	   LastBackupDateParser lastBackupDateParser = new LastBackupDateParser();
	   lastBackupDateParser.parse(this, response);
   }
}
