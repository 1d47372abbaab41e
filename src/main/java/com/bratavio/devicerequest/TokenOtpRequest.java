/*
 * Names two slots, Token and OTP, and reads them back through synchronized getters. getUrl returns
 * null, so this request has no endpoint of its own.
 */
package com.bratavio.devicerequest;

/**
 * Holds the token and OTP values.
 * 
 */
public final class TokenOtpRequest extends ServerRequest {

	private static int tokenIndex = 0;
	private static int otpIndex = 1;

	public TokenOtpRequest() {
		super(2);
		keys[tokenIndex] = "Token";
		keys[otpIndex] = "OTP";
	}

	@Override
	protected final String getUrl() {
		return null;
	}

	public final synchronized String getToken() {
		return (String) values[tokenIndex];
	}

	public final synchronized String getOtp() {
		return (String) values[otpIndex];
	}

}
