/*
 * Body builder for download-by-type requests; it only returns an empty string.
 */
package com.bratavio.platform.backup.api;

public final class DownloadByTypeParser extends BaseParser
{	
   public final String toRequestBody(Object o)
   {
      String strRequestBody = "";
      
      return strRequestBody;
   }
}
