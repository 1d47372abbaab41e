package com.bratavio.platform.backup.api;

import a.a.a.a_2;
import a.a.a.b;
import a.a.a.c;

public final class UploadParser extends BaseParser
{
   private String typeKey        ;
   private String firstPartKey  ;
   private String lastPartKey   ;
   private String resultKey ;	
   private String fileIdKey;

   public UploadParser()
   {
      this.typeKey       = "type";
      this.firstPartKey  = "firstPart";
      this.lastPartKey   = "lastPart";
      this.resultKey = "UploadResult";
      this.fileIdKey = "fileId";
   }
	
   /**
    * Returns null if building the body throws b.
    */
   public final String toRequestBody(Object o)
   {
      String strRequestBody = null;
      UploadRequest ur = (UploadRequest)o;

      try
      {
         c requestJsonObject = new c();

         requestJsonObject.a(this.typeKey, 		ur.type  );
         requestJsonObject.a(this.firstPartKey, 	ur.firstPart  );
         requestJsonObject.a(this.lastPartKey, 	ur.lastPart  );

         strRequestBody = requestJsonObject.toString();
      }
      catch(b ex)
      {
         ex.printStackTrace();
      }
      return strRequestBody;
   }

   
   /**
    * Creates one UploadResult per entry under UploadResult, each with its own status and fileId.
    * Any parse error discards all results and returns null, so callers must check for null.
    */
   public final UploadResult[] parseUploadResults(String json_response_body)
   {
      UploadResult[] results = null;
      
      try
      {	
         c uploadResponse = new c(json_response_body);
         int count;
         a_2 uploadResultArray = uploadResponse.d(this.resultKey);

         count = uploadResultArray.a();
         
         // Results keep the order of the entries in the response.
         results = new UploadResult[count];
         
         for(int i = 0; i < count; ++i)
         {
            c uploadResultObject = (c)uploadResultArray.a(i);
            results[i] = new UploadResult();
            super.parseStatus(results[i], uploadResultObject.toString());
            results[i].setFileId(uploadResultObject.c(this.fileIdKey));
         }
      
      }
      catch(b ex)
      {
         ex.printStackTrace();
         results = null;
      }
      return results;
   }
}
