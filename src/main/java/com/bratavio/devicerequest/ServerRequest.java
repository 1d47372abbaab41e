/*
 * Base of every device request and response: a subclass sizes the parallel keys and values arrays,
 * names the keys, and fills values directly or through deserialize. toJson turns the slots into a
 * JSONObject, and getUrl gives each subclass's endpoint under baseUrl, which each constructor may
 * override from a file.
 */
package com.bratavio.devicerequest;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.util.FileEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public abstract class ServerRequest {
	
	protected String baseUrl = "https://203.0.113.10:8443/MOBCLOUD/";
	
	/**
	 * values[i] belongs to keys[i], and both arrays hold fieldCount entries.
	 */
	protected Object values[];
	protected String keys[];

	private int fieldCount;
	
	public ServerRequest(int fieldCount) {
		this.fieldCount = fieldCount;
		values = new Object[this.fieldCount];
		keys = new String[this.fieldCount];
		try {
			// a WebConsoleIp.txt in the app's private files folder, which no other app can write,
			// overrides the server url
			FileEntry f = new FileEntry(Main.appContext.getFilesDir() + FileEntry.fileSeparator
					+ "WebConsoleIp.txt");
			if (f.exists()) {
				InputStream a = f.openInputStream();
				try {
					byte[] buf = new byte[2048];

					// A single read of up to 2048 bytes replaces baseUrl as-is in the default
					// charset, so a trailing newline stays in the URL; an empty file keeps the
					// default.
					int b = a.read(buf);
					if (b > 0) {
						baseUrl = new String(buf, 0, b);
					}
				} finally {
					a.close();
				}
				Logger.log("PUSH NOTIFICATION", 1, "WebConsole url:"
						+ baseUrl);
			}
			FileEntry.noop();
		} catch (IOException e) {
			// A read failure is logged, and the default URL is kept.
			Logger.log("PUSH NOTIFICATION", 1, "Storage Read Exception:"
					+ e.toString());
		}
	}

	private static String[] toStringArray(org.json.JSONArray j) throws org.json.JSONException {
		String[] toReturn = new String[j.length()];
		int count = toReturn.length;
		for (int i = 0; i < count; i++) {
			toReturn[i] = j.getString(i);
		}
		return toReturn;
	}
	
	protected abstract String getUrl();
		
	/**
	 * Writes each slot holding a String or JSONObject, and turns a String[] into a JSONArray; null
	 * or other types leave the key out. Mismatched arrays or a JSON error become
	 * IllegalArgumentException.
	 */
	private static org.json.JSONObject serialize(String[] keys, Object[] values){
		if(keys == null || values == null || keys.length != values.length){
			throw new IllegalArgumentException("Invalid args to serialize.");
		}
		
		try{
			org.json.JSONObject jObj = new org.json.JSONObject();
			for(int i = 0; i < keys.length; i++){
				if(values[i] instanceof String){
					jObj.put(keys[i], values[i]);
				}
				else if(values[i] instanceof org.json.JSONObject){
					jObj.put(keys[i], values[i]);
				}
				if(values[i] instanceof String[]){
					String[] vStr = (String[])values[i];
					org.json.JSONArray jArr = new org.json.JSONArray();
					for (int j = 0; j < vStr.length; j++) {
						jArr.put(vStr[j]);
					}
					jObj.put(keys[i], jArr);
				}
			}
			return jObj;
		}
		catch(org.json.JSONException e){
			throw new IllegalArgumentException("Invalid args to serialize." + e.getMessage());
		}
		
	}
	
	/**
	 * Collects up to fieldCount keys in the object's iteration order, then copies values into
	 * slots with the same key name. Slots whose key is absent keep their earlier value, as they do
	 * for a null string. A number or boolean value sets its slot to null.
	 */
	public void deserialize(String jsonString){
		String[] keys = this.keys;
		Object[] values = this.values;
		
		String[] kArr = new String[this.fieldCount];
		Object[] vArr = new Object[this.fieldCount];
		// Both arrays share one size, so only a fieldCount of zero trips this check.
		if(kArr.length != vArr.length || kArr.length == 0){
			throw new IllegalArgumentException("Invalid args to serialize.");
		}
		try{
			if(jsonString != null){
				org.json.JSONObject jObj = new org.json.JSONObject(jsonString);
				int i = -1;
				Iterator enu = jObj.keys();
				// Extra keys are dropped before matching: with fieldCount 1 and two keys in the
				// reply, only the first key iterated is kept, and if it is not the expected one
				// the slot stays unchanged.
				while(enu.hasNext() && (++i) < kArr.length){
					kArr[i] = (String)enu.next();
					Object o = jObj.get(kArr[i]);
					if(o instanceof String){
						vArr[i] = (String)o;
					}
					else if(o instanceof org.json.JSONArray){
						vArr[i] = toStringArray((org.json.JSONArray)o);
					}
					if(o instanceof org.json.JSONObject){
						vArr[i] = jObj.get(kArr[i]).toString();
					}
				}
			}
			for(int i=0;i<this.fieldCount;i++){
				for(int j=0;j<this.fieldCount;j++){
					if(kArr[j] != null && kArr[j].equals(keys[i])){
						values[i] = vArr[j];
						break;
					}
				}
			}
		}
		catch(org.json.JSONException e){
			throw new IllegalArgumentException("Invalid args to deSerialize." + e.getMessage() + " JsonString is:" +jsonString);
		}
	}
	
	public final org.json.JSONObject toJson(){
		return serialize(keys, values);
	}
}
