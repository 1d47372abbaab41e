/*
 * Shared base for the endpoint parsers. It holds the JSON key names for status, error code and
 * error text, and copies those three values from a JSON reply into any BaseResponse.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser {
	 public String statusKey ; 
	 public String errorCodeKey ;
	 public String errorTextKey ; 
	   
	   public BaseParser()
	   {
	      this.statusKey       = "status";
	      this.errorCodeKey   = "errorCode";
	      this.errorTextKey   = "errorText";	      
	   }
	   
	   public String toRequestBody(Object request)
	   {
	      // Subclasses override this to build their request body; the base returns null.
	      return null;
	   }
	   
	   public final void parseStatus(BaseResponse response, String json_response){
	      try
	      {
	         // A null reply leaves the response defaults untouched, so status stays -1.
	         if(json_response != null)
	         {
	            JSONObject jsonDoc = new JSONObject(json_response);
	            
	            // Keys are read in this order, so one missing key stops the rest. For example,
	            // without errorText the errorCode is already set while status keeps -1.
	            response.errorCode   = jsonDoc.getInt(this.errorCodeKey);
	            response.errorText   = jsonDoc.getString(this.errorTextKey);
	            response.status      = jsonDoc.getInt(this.statusKey);
	         }
	      }
	      catch(JSONException ex)
	      {
	         ex.printStackTrace();
	      }
	   }
}
