/*
 * Body builder for download-by-id; it returns an empty string, and the parameters travel in the
 * request's query path.
 */
package com.bratavio.platform.backup.api;

public final class DownloadByIdParser extends BaseParser{
	
	  public final String toRequestBody(Object o)
	  {
	      String strRequestBody = "";
	      
	      return strRequestBody;
	  }
}
