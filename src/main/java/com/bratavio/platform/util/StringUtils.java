package com.bratavio.platform.util;

import android.util.Patterns;

import java.util.regex.Matcher;

public final class StringUtils {

	/**
	 * Returns the first web address in the text, or null when there is none.
	 */
	public static String extractUrl(String text) {
		Matcher matcher = Patterns.WEB_URL.matcher(text);
		return matcher.find() ? matcher.group() : null;
	}
}
