// Stand-in for com.commtouch.sdk.ILog of the URL-filter SDK (not available here): the log sink the app gives
// to Cturlfsdk.init.
package com.commtouch.sdk;

public interface ILog {

	int w(String tag, String msg);

	int v(String tag, String msg);

	int i(String tag, String msg);

	int e(String tag, String msg);

	int d(String tag, String msg);
}
