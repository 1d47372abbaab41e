package com.bratavio.platform.backup.api;

import a.a.a.b;
import a.a.a.c;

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
	   
	   /**
	    * Subclasses override this method; this base version returns null.
	    */
	   public String toRequestBody(Object request)
	   {
	      return null;
	   }
	   
	   /**
	    * A null input leaves the response untouched. The fields are read in order errorCode,
	    * errorText, status, so a failure stops the later ones being set.
	    */
	   public final void parseStatus(BaseResponse response, String json_response){
	      try
	      {
	         if(json_response != null)
	         {
	            c jsonDoc = new c(json_response);
	            
	            response.errorCode   = jsonDoc.h(this.errorCodeKey);
	            response.errorText   = jsonDoc.j(this.errorTextKey);
	            response.status      = jsonDoc.h(this.statusKey);
	         }
	      }
	      catch(b ex)
	      {
	         ex.printStackTrace();
	      }
	   }
}
