package com.bratavio.platform.backup.api;

import a.a.a.b;
import a.a.a.c;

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
	 * Returns null if building the body throws b.
	 */
	public final String toRequestBody(Object o)
	{
		String strRequestBody = null;
		InitBackupRequest ir = (InitBackupRequest)o;		
		
		try
		{
			c requestJsonObject = new c();
			
			requestJsonObject.a(this.imeiKey,		ir.imei  );
			requestJsonObject.a(this.productKeyName,  ir.productKey  );
			requestJsonObject.a(this.clientVersionKey,ir.clientVersion);

			strRequestBody = requestJsonObject.toString();
		}
		catch(b ex)
		{
			ex.printStackTrace();
		}
		return strRequestBody;
	}

	
	/**
	 * All fields come from the object under InitBackupResult. Status is read first, so it survives
	 * a failure on deviceId or passwd. A failed read leaves deviceId 0 and passwd null.
	 */
	public final void parse(InitBackupResponse response, String json_response)
	{
		try
		{
			c jDoc = new c(json_response);
			jDoc = jDoc.e(this.resultKey);

			super.parseStatus(response, jDoc.toString());

			response.deviceId = jDoc.f(this.deviceIdKey);			
			
			response.passwd = jDoc.g(this.passwdKey);
		}
		catch(b ex)
		{
			ex.printStackTrace();
		}                
	}
}
