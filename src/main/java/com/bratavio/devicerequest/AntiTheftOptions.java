/*
 * Carries four anti-theft booleans, stored through PushUtils.boolToFlag, and a frequency stored as
 * decimal text, all in the inherited keys and values slots. The empty constructor leaves the slots
 * null for deserialize to fill, and the getters parse the text back.
 */
package com.bratavio.devicerequest;

import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.push.PushUtils;

final class AntiTheftOptions extends ServerRequest{
	private int abOnIdx = 0;
	private int smsIdx = 1;
	private int eventIdx = 2;
	private int contactsIdx = 3;
	private int freqIdx = 4;
	
	public AntiTheftOptions() {
		super(5);
		initKeys();
	}
	
	public AntiTheftOptions(boolean abOn,boolean sms,
			boolean event, boolean contacts,int freq) {
		super(5);
		initKeys();
		
		values[abOnIdx] = PushUtils.boolToFlag(abOn);
		values[smsIdx] = PushUtils.boolToFlag(sms);
		values[eventIdx] = PushUtils.boolToFlag(event);
		values[contactsIdx] = PushUtils.boolToFlag(contacts);
		values[freqIdx] = Integer.toString(freq);
	}
	
	private void initKeys(){
		keys[abOnIdx] = "abOn";
		keys[smsIdx] = "sms";
		keys[eventIdx] = "event";
		keys[contactsIdx] = "contacts";
		keys[freqIdx] = "freq";
	}

	@Override
	protected final String getUrl() {	
		// No endpoint is defined here; SecuritySettingsResponse embeds these options through
		// toJson and reads them back with deserialize.
		return null;
	}
	
	public final boolean isAbOn(){
		return GcmRegistrar.parseFlag((String)values[abOnIdx]);
	}
	
	public final boolean isSms(){
		return GcmRegistrar.parseFlag((String)values[smsIdx]);
	}
	
	public final boolean isEvent(){
		return GcmRegistrar.parseFlag((String)values[eventIdx]);
	}
	
	public final boolean isContacts(){
		return GcmRegistrar.parseFlag((String)values[contactsIdx]);
	}
	
	/**
	 * A null slot, as after a reply without freq, gives -1; non-numeric text makes parseInt throw.
	 */
	public final int getFreq(){
		String freq = (String)values[freqIdx];
		int i = -1;
		if(freq != null){
			i = Integer.parseInt(freq);
		}
		return i;
	}
}
