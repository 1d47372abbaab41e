package com.bratavio.websec;

import com.commtouch.sdk.ILog;

/**
 * Logger that discards all messages and returns a fixed code per level.
 */
class CheckerLogAdapter implements ILog {

	final WebSecChecker owner;
	
	CheckerLogAdapter(WebSecChecker owner) {
		this.owner = owner;
	}
	
	@Override
	public int w(String sTag, String sMessage) {
		return 1;
	}

	@Override
	public int v(String sTag, String sMessage) {
		return 2;
	}

	@Override
	public int i(String sTag, String sMessage) {
		return 3;
	}

	@Override
	public int e(String sTag, String sMessage) {
		return 4;
	}

	@Override
	public int d(String sTag, String sMessage) {
		return 5;
	}
}
