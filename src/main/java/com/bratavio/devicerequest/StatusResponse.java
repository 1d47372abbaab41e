/*
 * Holds six named slots of a server reply and reads them back through typed getters. getUrl
 * returns null, and PushHandler and PushResponseManager use this class to deserialize replies.
 */
package com.bratavio.devicerequest;

public final class StatusResponse extends ServerRequest {

	private static int statusKey = 0;
	private static int requestStatusKey = 1;
	private static int requestTokenKey = 2;
	private static int requestTypeKey = 3;
	private static int errorCodeKey = 4;
	private static int valueKey = 5;

	public StatusResponse() {
		super(6);
		keys[statusKey] = "STATUS";
		keys[requestStatusKey] = "requestStatus";
		keys[requestTokenKey] = "requestToken";
		keys[requestTypeKey] = "requestType";
		keys[errorCodeKey] = "ERRORCODE";
		keys[valueKey] = "value";
	}

	@Override
	protected final String getUrl() {
		return null;
	}

	public final String getStatus() {
		return (String) values[statusKey];
	}

	public final String getRequestToken() {
		return (String) values[requestTokenKey];
	}

	public final String getRequestType() {
		return (String) values[requestTypeKey];
	}

	/**
	 * Returns -1 when the error code slot is null. A non-numeric string makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public final int getErrorCode() {
		String val = (String) values[errorCodeKey];
		if (val == null) {
			return -1;
		} else {
			return Integer.parseInt(val);
		}
	}

	public final String getValue() {
		return (String) values[valueKey];
	}
}
