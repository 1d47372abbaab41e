/*
 * Holds the outgoing parts of one server call: target URL, an operation code, content type and a
 * text body, with setBody keeping the byte length in step.
 */
package com.bratavio.platform.backup.api;

public class ApiRequest
{
   public byte[]	bodyBytes;
   public String	body;
   public int		operationCode;
   public int		contentLength;
   public String	contentType;
   public String	endpoint;
   public String	queryPath;

   public ApiRequest()
   {
      this.contentType    = "";
      this.contentLength  = -1;
      this.endpoint       = "";
      this.body	      = "";
      this.bodyBytes      = new byte[0];
   }	

   public final void setBody(String str)
   {
	   this.body = str;
	   // The length counts bytes in the platform default charset, not characters, so non-ASCII
	   // text gives a larger value than str.length().
	   this.contentLength = str.getBytes().length;
   }
}
