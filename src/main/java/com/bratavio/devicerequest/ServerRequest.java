package com.bratavio.devicerequest;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.SystemInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public abstract class ServerRequest {
	
	protected String baseUrl = "https://203.0.113.10:8443/MOBCLOUD/";
	
	protected Object values[];
	protected String keys[];

	private int fieldCount;
	
	public ServerRequest(int fieldCount) {
		this.fieldCount = fieldCount;
		values = new Object[this.fieldCount];
		keys = new String[this.fieldCount];
		try {
			// a WebConsoleIp.txt on the external storage overrides the server url (the first entry
			// of /mnt is any system folder on newer devices)
			if (SystemInfo.isExternalStorageMounted()) {
				FileEntry f = new FileEntry(SystemInfo.getExternalStoragePath() + FileEntry.fileSeparator
						+ "WebConsoleIp.txt");
				if (f.exists()) {
					InputStream a = f.openInputStream();
					try {
						byte[] buf = new byte[2048];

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
			}
		} catch (IOException e) {
			Logger.log("PUSH NOTIFICATION", 1, "Storage Read Exception:"
					+ e.toString());
		}
	}

	private static String[] toStringArray(a.a.a.a_2 j) throws a.a.a.b {
		String[] toReturn = new String[j.a()];
		int count = toReturn.length;
		for (int i = 0; i < count; i++) {
			toReturn[i] = j.d(i);
		}
		return toReturn;
	}
	
	protected abstract String getUrl();
		
	private static a.a.a.c serialize(String[] keys, Object[] values){
		if(keys == null || values == null || keys.length != values.length){
			throw new IllegalArgumentException("Invalid args to serialize.");
		}
		
		try{
			a.a.a.c jObj = new a.a.a.c();
			for(int i = 0; i < keys.length; i++){
				if(values[i] instanceof String){
					jObj.a(keys[i], values[i]);
				}
				else if(values[i] instanceof a.a.a.c){
					jObj.a(keys[i], values[i]);
				}
				if(values[i] instanceof String[]){
					String[] vStr = (String[])values[i];
					a.a.a.a_2 jArr = new a.a.a.a_2();
					for (int j = 0; j < vStr.length; j++) {
						jArr.a(vStr[j]);
					}
					jObj.a(keys[i], jArr);
				}
			}
			return jObj;
		}
		catch(a.a.a.b e){
			throw new IllegalArgumentException("Invalid args to serialize." + e.getMessage());
		}
		
	}
	
	public void deserialize(String jsonString){
		String[] keys = this.keys;
		Object[] values = this.values;
		
		String[] kArr = new String[this.fieldCount];
		Object[] vArr = new Object[this.fieldCount];
		if(kArr.length != vArr.length || kArr.length == 0){
			throw new IllegalArgumentException("Invalid args to serialize.");
		}
		try{
			if(jsonString != null){
				a.a.a.c jObj = new a.a.a.c(jsonString);
				int i = -1;
				Enumeration enu = jObj.a();
				while(enu.hasMoreElements() && (++i) < kArr.length){
					kArr[i] = (String)enu.nextElement();
					Object o = jObj.a(kArr[i]);
					if(o instanceof String){
						vArr[i] = (String)o;
					}
					else if(o instanceof a.a.a.a_2){
						vArr[i] = toStringArray((a.a.a.a_2)o);
					}
					if(o instanceof a.a.a.c){
						vArr[i] = jObj.a(kArr[i]).toString();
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
		catch(a.a.a.b e){
			throw new IllegalArgumentException("Invalid args to deSerialize." + e.getMessage() + " JsonString is:" +jsonString);
		}
	}
	
	public final a.a.a.c toJson(){
		return serialize(keys, values);
	}
}
