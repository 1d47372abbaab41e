/*
 * Requests the anti-theft settings and carries them back: alternate number, message, notify flag,
 * code and STATUS. The code is encrypted before it is stored and getCode decrypts it, so callers
 * see plain text while the slot holds the encrypted form.
 */
package com.bratavio.devicerequest;

import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.push.PushUtils;

public final class AntiTheftSettingsRequest extends ServerRequest{
	private static int altNumIdx = 0;
	private static int msgIdx = 1;
	private static int notifyScIdx = 2;
	private static int codeIdx = 3;
	private static int statusIdx = 4;
	
	/**
	 * Empty form used to deserialize a reply; STATUS has no constructor argument and is filled
	 * only from the reply.
	 */
	public AntiTheftSettingsRequest() {
		super(5);
		initKeys();
	}
	
	public AntiTheftSettingsRequest(String altNum, String msg, boolean notifySc,
			String code) {
		super(5);
		initKeys();

		values[altNumIdx] = altNum;
		values[msgIdx] = msg;
		values[notifyScIdx] = PushUtils.boolToFlag(notifySc);
		String encryptedCode = PushUtils.encrypt(code);
		values[codeIdx] = encryptedCode;

	}
	
	private void initKeys(){
		keys[altNumIdx] = "altNum";
		keys[msgIdx] = "msg";
		keys[notifyScIdx] = "notifySC";
		keys[codeIdx] = "code";
		keys[statusIdx] = "STATUS";
	}

	@Override
	protected final String getUrl() {	
		return baseUrl + "rsvc/deviceapi/getAntitheftSettings";
	}
	
	public final String getAltNum(){
		return (String)values[altNumIdx];
	}
	
	public final String getMsg(){
		return (String)values[msgIdx];
	}
	
	public final boolean isNotifySc(){
		return GcmRegistrar.parseFlag((String)values[notifyScIdx]);
	}
	
	public final String getCode(){
		return PushUtils.decrypt((String) values[codeIdx]);
	}
	
	public final String getStatus(){
		return (String)values[statusIdx];
	}
}
