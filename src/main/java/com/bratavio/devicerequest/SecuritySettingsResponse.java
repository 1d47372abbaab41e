/*
 * Carries security settings both ways. The full constructor packs the protection flag and the
 * nested anti-theft, web-security and protection objects as JSON. The empty constructor plus
 * deserialize reads a reply, in which nested objects arrive as JSON text that the getters parse
 * into fresh objects. STATUS and MESSAGE have no constructor argument and come only from the
 * reply.
 */
package com.bratavio.devicerequest;

import com.bratavio.platform.push.PushUtils;

public final class SecuritySettingsResponse extends ServerRequest {
	private int vpOnIdx = 0;
	private int abSetIdx = 1;
	private int wsSetIdx = 2;
	private static int statusIdx = 3;
	private static int tdSetIdx = 4;
	private static int messageIdx = 5;
	private static int requestTokenIdx = 6;
	private static int vpSetIdx = 7;

	private static final int fieldCount = 8;

	public SecuritySettingsResponse() {
		super(fieldCount);
		initKeys();
	}

	private void initKeys(){
		keys[vpOnIdx] = "vpOn";
		keys[abSetIdx] = "abSet";
		keys[wsSetIdx] = "wsSet";
		keys[statusIdx] = "STATUS";
		keys[tdSetIdx] = "tdSet";
		keys[messageIdx] = "MESSAGE";
		keys[requestTokenIdx] = "requestToken";
		keys[vpSetIdx] = "vpSet";
	}
	
	public SecuritySettingsResponse(String requestToken, boolean vpOn,
			AntiTheftOptions abSet, WebSecuritySettings wsSet,
			ProtectionFlags vpSet) {
		super(fieldCount);
		initKeys();

		this.values[vpOnIdx] = PushUtils.boolToFlag(vpOn);
		// A null abSet or wsSet leaves its slot null, so serialize omits that key; vpSet has no
		// such check and must not be null.
		if(abSet != null){
			this.values[abSetIdx] = abSet.toJson();
		}
		if(wsSet != null){
			this.values[wsSetIdx] = wsSet.toJson();
		}
		this.values[requestTokenIdx] = requestToken;
		this.values[vpSetIdx] = vpSet.toJson();
	}

	@Override
	protected final String getUrl() {
		return baseUrl + "rsvc/deviceapi/getSecuritySettings";
	}
	
	@Override
	public final void deserialize(String jsonString) {
		super.deserialize(jsonString);
	}
	
	public final String getStatus(){
		return (String)values[statusIdx];
	}
	
	/**
	 * If the reply lacked abSet, the slot is null, deserialize parses nothing, and the returned
	 * options keep null fields, so getFreq returns -1.
	 */
	public final AntiTheftOptions getAntiTheftOptions(){
		AntiTheftOptions a = new AntiTheftOptions();
		a.deserialize((String)values[abSetIdx]);
		return a;
	}
	
	public final WebSecuritySettings getWebSecuritySettings(){
		WebSecuritySettings w = new WebSecuritySettings();
		w.deserialize((String)values[wsSetIdx]);
		return w;
		
	}
	
	public final ProtectionFlags getVirusProtectionSettings(){
		ProtectionFlags vp = new ProtectionFlags();
		vp.deserialize((String)values[vpSetIdx]);
		return vp;
	}
}
