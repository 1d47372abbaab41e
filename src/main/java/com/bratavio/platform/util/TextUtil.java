/*
 * String helpers: a readable file size, null and blank checks, an MD5 hex digest, a reversible
 * semicolon escape and a localized network type label.
 */
package com.bratavio.platform.util;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public final class TextUtil {

	public static String formatFileSize(long size) {

		String sizeString;
		if (size < 1024) {
			sizeString = size + " B";
		} else {
			// The exponent is the whole number of 1024 steps. For example, 1536 gives log 1536 /
			// log 1024 ≈ 1.06, so the exponent is 1, the prefix is K and the result is "1.5 KB".
			// The number uses the default locale's decimal separator.
			int exponent = (int) (Math.log(size) / Math.log(1024));
			String prefix = "";
			prefix = prefix + "KMGTPE".charAt(exponent - 1);
			sizeString = String.format("%.1f %sB",
					size / Math.pow(1024, exponent), prefix);
		}
		return sizeString;
	}

	public static boolean isNullOrBlank(String str) {
		// After trimming, the literal text null also counts as blank, so "  null " returns true.
		return str == null || str.trim().equals("") || str.trim().equals("null");

	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	private static char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5Hex(String source) {
		String digested = null;
		if (source != null) {
			byte[] sourceBytes = EncodingUtils.getAsciiBytes(source);
			byte[] digestedBytes;
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				// The string is reduced to ASCII bytes and fed to the digest one byte at a time.
				for (int i = 0; i < sourceBytes.length; i++) {
					messageDigest.update(sourceBytes[i]);
				}
				digestedBytes = messageDigest.digest();
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < digestedBytes.length; i++) {
					int octet = digestedBytes[i];
					// Adding 256 turns a signed byte into 0..255; for example, -1 becomes 255 and
					// is written as the two digits ff. The result is 32 lowercase hex characters,
					// or null for null input or when MD5 is unavailable.
					if (octet < 0) {
						octet += 256;
					}
					builder.append(hexDigits[octet / 16]);
					builder.append(hexDigits[octet % 16]);
				}
				digested = builder.toString();
			} catch (NoSuchAlgorithmException e) {
				return digested;
			}
		}
		return digested;
	}

	public static String escapeSemicolon(String untrustedString) {
		if (untrustedString == null)
			return null;
		// unescapeSemicolon reverses this, and also turns any u+3B already in the original text
		// into a semicolon.
		return untrustedString.replace(";", "u+3B"); /* unicode code for ; */
	}

	public static String unescapeSemicolon(String trustedString) {
		if (trustedString == null)
			return null;
		return trustedString.replace("u+3B", ";");
	}

	public static String getNetworkTypeLabel(String networkType) {
		String networkTypeName = "";

		// An unmatched type gives an empty string; a null type throws NullPointerException from
		// equals.
		if (networkType.equals("NETWORK_2G")) {
			networkTypeName = Main.appContext
					.getString(R.string.msg_nm_networkType2G);
		} else if (networkType.equals("NETWORK_3G")) {
			networkTypeName = Main.appContext
					.getString(R.string.msg_nm_networkType3G);
		} else if (networkType.equals("NETWORK_4G")) {
			networkTypeName = Main.appContext
					.getString(R.string.msg_nm_networkType4G);
		} else if (networkType.equals("NETWORK_Wifi")) {
			networkTypeName = Main.appContext
					.getString(R.string.msg_nm_networkTypeWifi);
		}
		return networkTypeName;
	}
}
