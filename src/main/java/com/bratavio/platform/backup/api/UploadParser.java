/*
 * Builds the upload request body as JSON holding type, firstPart and lastPart. It also parses the
 * upload reply's UploadResult array into one UploadResult per element, each with its own status
 * fields and file id.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
    * Returns null if building the body throws JSONException.
    */
   public final String toRequestBody(Object o)
   {
      String strRequestBody = null;
      // Needs an UploadRequest; another type throws ClassCastException.
      UploadRequest ur = (UploadRequest)o;

      try
      {
         JSONObject requestJsonObject = new JSONObject();

         // Type 1 with parts 0 and 4 gives a body with "type":1, "firstPart":0 and "lastPart":4 as
         // numbers.
         requestJsonObject.put(this.typeKey, 		ur.type  );
         requestJsonObject.put(this.firstPartKey, 	ur.firstPart  );
         requestJsonObject.put(this.lastPartKey, 	ur.lastPart  );

         strRequestBody = requestJsonObject.toString();
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
      }
      return strRequestBody;
   }

   
   public final UploadResult[] parseUploadResults(String json_response_body)
   {
      UploadResult[] results = null;
      
      try
      {	
         JSONObject uploadResponse = new JSONObject(json_response_body);
         int count;
         // getJSONArray throws when the key is missing, so a reply without UploadResult yields
         // null, not an empty array.
         JSONArray uploadResultArray = uploadResponse.getJSONArray(this.resultKey);

         count = uploadResultArray.length();
         
         results = new UploadResult[count];
         
         for(int i = 0; i < count; ++i)
         {
            // An element that is not an object throws ClassCastException rather than
            // JSONException, so this catch does not handle it.
            JSONObject uploadResultObject = (JSONObject)uploadResultArray.get(i);
            results[i] = new UploadResult();
            // Status is read first; a missing fileId then throws and the whole array is dropped.
            super.parseStatus(results[i], uploadResultObject.toString());
            results[i].setFileId(uploadResultObject.getInt(this.fileIdKey));
         }
      
      }
      catch(JSONException ex)
      {
         ex.printStackTrace();
         // Drops any partial results, so callers get either the full array or null.
         results = null;
      }
      return results;
   }
}
