/*
 * Builds the init-backup request as JSON holding the imei, product key and client version. It
 * reads the reply's nested InitBackupResult object for status, a device id and a password.
 */
package com.bratavio.platform.backup.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class InitBackupParser extends BaseParser
{
	public String imeiKey;
	public String productKeyName;
	public String clientVersionKey;
	public String resultKey;
	private String deviceIdKey;
	private String passwdKey;

	public InitBackupParser()
	{
		imeiKey  = "imei";
		productKeyName    = "productKey";
		clientVersionKey  = "clientVersion";

		resultKey = "InitBackupResult";

		deviceIdKey  = "deviceId";
		passwdKey	 = "passwd";
	}

	/**
	 * Returns null if building the body throws JSONException.
	 */
	public final String toRequestBody(Object o)
	{
		String strRequestBody = null;
		// Only an InitBackupRequest is accepted; another type throws ClassCastException.
		InitBackupRequest ir = (InitBackupRequest)o;		
		
		try
		{
			JSONObject requestJsonObject = new JSONObject();
			
			requestJsonObject.put(this.imeiKey,		ir.imei  );
			requestJsonObject.put(this.productKeyName,  ir.productKey  );
			requestJsonObject.put(this.clientVersionKey,ir.clientVersion);

			strRequestBody = requestJsonObject.toString();
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}
		return strRequestBody;
	}

	
	public final void parse(InitBackupResponse response, String json_response)
	{
		try
		{
			JSONObject jDoc = new JSONObject(json_response);
			// Status, deviceId and passwd all come from this nested object, not from the top
			// level.
			jDoc = jDoc.getJSONObject(this.resultKey);

			super.parseStatus(response, jDoc.toString());

			// These are read after the status, so a reply missing deviceId still has its status
			// set, while deviceId stays 0 and passwd stays null.
			response.deviceId = jDoc.getLong(this.deviceIdKey);			
			
			response.passwd = jDoc.getString(this.passwdKey);
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
		}                
	}
}
