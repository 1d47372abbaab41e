/*
 * Parses a pipe-separated license response into fields that LicenseChecker compares against its
 * own request.
 */
package com.bratavio.platform.store;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class LicenseResponse {

	LicenseResponse(int responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * Text after the first colon becomes the signature, and the rest must split into at least six
	 * fields. For example, 1|42|com.a|u|x|100 gives responseCode 1, nonce 42, packageName com.a
	 * and timestamp 100. Empty data leaves every field at its default.
	 */
	LicenseResponse(String data) throws LicensingException {

		String signature = "";

		if (!TextUtils.isEmpty(data)) {
			int index = data.indexOf(':');
			String responseData = data;
			if (index != -1) {
				responseData = data.substring(0, index);
				if (index < data.length()) {
					signature = data.substring(index + 1);
				}
			}

			// TextUtils.split takes a regular expression, and a bare pipe would match the empty
			// string, so it is quoted.
			String[] fields = TextUtils.split(responseData,
					Pattern.quote("|"));

			if (fields.length < 6) {
				throw new LicensingException("Invalid response");
			}

			try {
				this.responseCode = Integer.parseInt(fields[0]);
				this.nonce = Long.parseLong(fields[1]);
				this.packageName = fields[2];
				this.userId = fields[3];
				this.extra = fields[4];
				this.timestamp = Long.parseLong(fields[5]);

				this.signature = signature;
			}
			catch (NumberFormatException ne) {
				throw new LicensingException("Invalid response");
			}
		}
	}

	public final int getResponseCode() {
		return responseCode;
	}

	public final String getExtra() {
		return extra;
	}

	int responseCode;

	long nonce;

	String packageName;

	private long timestamp;

	private String userId;

	private String extra;

	private String signature;

}
