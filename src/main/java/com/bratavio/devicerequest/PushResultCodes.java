/*
 * Exposes one shared Notifier instance and two Integer result codes. PushHandler passes
 * CODE_SUCCESS with code 47 after the security settings are applied.
 */
package com.bratavio.devicerequest;

import com.bratavio.filescan.Notifier;

public final class PushResultCodes extends Notifier {

	private static final PushResultCodes INSTANCE = new PushResultCodes();
	private PushResultCodes(){
		
	}
	
	public static Integer CODE_SUCCESS = new Integer(100);
	public static Integer CODE_FAILURE = new Integer(101);
	
	public static final synchronized Notifier getInstance() {
		return INSTANCE;
	}
}
