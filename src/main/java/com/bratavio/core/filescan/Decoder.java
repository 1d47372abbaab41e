package com.bratavio.core.filescan;

/**
 * Reads the strings the app keeps encoded. This project holds no decoder for them: decode gives back
 * the bytes of the string as they stand, so such a string stays encoded.
 */
public final class Decoder {

	public static byte[] decode(String s) {
		return s.getBytes();
	}
}
