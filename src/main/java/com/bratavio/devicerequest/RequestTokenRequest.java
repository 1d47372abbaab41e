/*
 * Sends one request token as the single field in the body for the getRequest endpoint.
 */
package com.bratavio.devicerequest;

public final class RequestTokenRequest extends ServerRequest {
	private static int requestTokenIdx = 0;
	
	public RequestTokenRequest(String requestToken) {
		super(1);
		keys[requestTokenIdx] = "requestToken";	
		
		values[requestTokenIdx] = requestToken;
	}
	@Override
	public final String getUrl() {
		return baseUrl + "rsvc/deviceapi/getRequest";
	}
}
