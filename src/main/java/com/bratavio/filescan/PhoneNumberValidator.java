/*
 * Checks phone-number syntax and decides whether two numbers match. phoneNumbersMatch strips
 * formatting, requires both numbers to pass isValidNumber, then compares dial characters from the
 * end. Short matches must cover both numbers whole. Nine or more matching trailing characters also
 * succeed when a number is used up, when both leftover prefixes are international prefixes, or
 * when a lone '0' faces such a prefix followed by a country code. The prefix helpers are small
 * state machines over the unmatched leading characters.
 */
package com.bratavio.filescan;

public final class PhoneNumberValidator {

	private static boolean isDigit(final char ch) {
		return ch >= '0' && ch <= '9';
	}

	/**
	 * Accepts an optional leading '+', then digits where a single '-' or '.' may sit between
	 * digits: "+1-555.12" passes, while "12--3", "-12", "12-" and "+" fail.
	 */
	public static final boolean isValidNumber(final String number) {
		boolean result = false;
		if (number != null && number.length() != 0) {
			int i = 0;
			boolean digitExpected = true;
			if (number.charAt(0) == '+') {
				i++;
			}
			for (; i < number.length(); i++) {
				final char ch = number.charAt(i);
				if (isDigit(ch)) {
					digitExpected = false;
					continue;
				} else if ("-.".indexOf(ch) != -1) {
					if (!digitExpected) {
						digitExpected = true;
						continue;
					}
				}
				// Any other character rejects the number, as does a separator right after the
				// start, '+' or another separator.
				return result; // false
			}
			// True only when the last character read was a digit.
			result = !digitExpected;
		}
		return result;
	}

	/**
	 * True when the first len characters spell exactly "+", "00" or "011", ignoring characters
	 * that are neither dial characters nor separators. Any other dial character returns false,
	 * including one after a complete prefix.
	 */
	private static boolean hasValidPrefix(String number, int len) {
		int state = 0;
		// error is constant false, so each early return yields false.
		final boolean error = false;

		for (int i = 0; i < len && !error; i++) {
			char ch = number.charAt(i);
			switch (state) {
				case 0 :
					if (ch == '+')
						state = 1;
					else if (ch == '0')
						state = 2;
					else if (isDialCharOrSeparator(ch))
						return error;
					break;
				case 2 :
					if (ch == '0')
						state = 3;
					else if (ch == '1')
						state = 4;
					else if (isDialCharOrSeparator(ch))
						return error;
					break;
				case 4 :
					if (ch == '1')
						state = 5;
					else if (isDialCharOrSeparator(ch))
						return error;
					break;
				default :
					if (isDialCharOrSeparator(ch))
						return error;
					break;
			}
		}

		return state == 1 || state == 3 || state == 5;
	}

	public static boolean phoneNumbersMatch(String number1, String number2) {
		if (hasNoLetters(number1))
			number1 = PhoneNumberValidator.stripFormatting(number1);
		if (hasNoLetters(number2))
			number2 = PhoneNumberValidator.stripFormatting(number2);

		boolean number1Valid = PhoneNumberValidator.isValidNumber(number1);
		boolean number2Valid = PhoneNumberValidator.isValidNumber(number2);

		// If both fail isValidNumber, for example because letters kept their formatting, the
		// numbers are compared with equals; if exactly one fails, the result is false.
		if (number1Valid || number2Valid) {
			if (!number1Valid || !number2Valid)
				return false;
			if (number1 == null || number2 == null) {
				return number1 == number2;
			}
			if (number1.length() == 0 || number2.length() == 0) {
				return false;
			}

			// Find bounds of the main digit section
			int i1 = findPauseIndex(number1);
			int i2 = findPauseIndex(number2);

			int dialCharsSkipped1 = 0;
			int dialCharsSkipped2 = 0;
			int matchCount = 0;

			// Compare both numbers from the end, skipping non-dial characters
			while (i1 >= 0 && i2 >= 0) {
				char c1 = number1.charAt(i1);
				boolean processed = false;
				if (!isDialChar(c1)) {
					i1--;
					dialCharsSkipped1++;
					processed = true;
				}
				char c2 = number2.charAt(i2);
				if (!isDialChar(c2)) {
					i2--;
					dialCharsSkipped2++;
					processed = true;
				}
				if (!processed) {
					if (c2 != c1 && c1 != 'N' && c2 != 'N') {
						break;
					}
					matchCount++;
					i1--;
					i2--;
				}
			}
			final int num1NonDialLen = number1.length() - dialCharsSkipped1;
			final int num2NonDialLen = number2.length() - dialCharsSkipped2;

			// A stronger match (minimum 9 digits) is needed for successful
			// match
			if (matchCount < 9) {
				return num1NonDialLen == num2NonDialLen
						&& num1NonDialLen == matchCount;
			}

			// if i1 or i2 < 0 then one number has been consumed entirely
			if (matchCount >= 9 && (i1 < 0 || i2 < 0)) {
				return true;
			}

			// For short prefixes, we check whether they are international
			// prefixes
			if (hasValidPrefix(number1, i1 + 1)
					&& hasValidPrefix(number2, i2 + 1)) {
				return true;
			}

			// A lone leading '0' on one side matches an international prefix
			// followed by a country code on the other.
			if (hasOnlyLeadingZero(number1, i1 + 1)
					&& hasValidLongPrefix(number2, i2 + 1)) {
				return true;
			}

			if (hasOnlyLeadingZero(number2, i2 + 1)
					&& hasValidLongPrefix(number1, i1 + 1)) {
				return true;
			}

			return false;
		} else {
			boolean cmpResult = number1.equals(number2);
			if (cmpResult)
				return true;
			else
				return false;
		}
	} // end phoneNumbersMatch

	/**
	 * Removes parentheses, '-', spaces and '.', keeping every other character in order, so "(555)
	 * 12-34" becomes "5551234".
	 */
	public static String stripFormatting(final String rawNumber) {
		final StringBuffer buff = new StringBuffer(rawNumber.length());
		for (int i = 0; i < rawNumber.length(); i++) {
			if (rawNumber.charAt(i) == '(' || rawNumber.charAt(i) == ')'
					|| rawNumber.charAt(i) == '-' || rawNumber.charAt(i) == ' '
					|| rawNumber.charAt(i) == '.')
				continue;
			else
				buff.append(rawNumber.charAt(i));
		}
		return buff.toString();
	}

	private static boolean isDialChar(final char ch) {
		return (ch >= '0' && ch <= '9') || ch == '*' || ch == '#' || ch == '+'
				|| ch == 'N';
	}

	/**
	 * Works like hasValidPrefix, but after the "+", "00" or "011" prefix it requires one to three
	 * more digits: "+44" and "011353" pass, while "+" alone and "+1234" fail.
	 */
	private static boolean hasValidLongPrefix(String number, int len) {
		int state = 0;
		final boolean error = false;

		for (int i = 0; i < len && !error; i++) {
			final char ch = number.charAt(i);
			switch (state) {
				case 1 :
				case 3 :
				case 5 :
					if (isDigit(ch))
						state = 6;
					else if (isDialCharOrSeparator(ch))
						return error;
					break;
				case 6 :
				case 7 :
					if (isDigit(ch))
						state++;
					else if (isDialCharOrSeparator(ch))
						return error;
					break;
				case 0 :
					if (ch == '+')
						state = 1;
					else if (ch == '0')
						state = 2;
					else if (isDialCharOrSeparator(ch))
						return error;
					break;
				case 2 :
					if (ch == '0')
						state = 3;
					else if (ch == '1')
						state = 4;
					else if (isDialCharOrSeparator(ch))
						return error;
					break;
				case 4 :
					if (ch == '1')
						state = 5;
					else if (isDialCharOrSeparator(ch))
						return error;
					break;
				default :
					if (isDialCharOrSeparator(ch))
						return error;
					break;
			}
		}

		return state == 6 || state == 7 || state == 8;
	}

	// Returns the index just before the first ',' or ';', or the last index
	// if the number has neither
	private static int findPauseIndex(String number) {
		int length = number.length();
		int pauseIndex = number.indexOf(',');
		int semicolonIndex = number.indexOf(';');
		if (pauseIndex >= 0 && semicolonIndex >= 0)
			pauseIndex = pauseIndex >= semicolonIndex ? semicolonIndex : pauseIndex;
		else if (pauseIndex < 0) {
			pauseIndex = semicolonIndex >= 0 ? semicolonIndex : -1;
		}
		pauseIndex = pauseIndex >= 0 ? pauseIndex - 1 : length - 1;
		return pauseIndex;
	}

	/**
	 * Unlike isDialChar, this also counts the pause characters ',' and ';'.
	 */
	private static boolean isDialCharOrSeparator(final char ch) {
		return (ch >= '0' && ch <= '9') || ch == '*' || ch == '#' || ch == '+'
				|| ch == 'N' || ch == ';' || ch == ',';
	}

	/**
	 * True when the first len characters hold one '0' and no other dial character or separator,
	 * other characters being ignored: "0" passes, while "00" and "10" fail.
	 */
	private static boolean hasOnlyLeadingZero(String number, int len) {
		boolean zeroFound = false;

		for (int i = 0; i < len; i++) {
			final char ch = number.charAt(i);
			if (ch == '0' && !zeroFound)
				zeroFound = true;
			else if (isDialCharOrSeparator(ch))
				return false;
		}

		return zeroFound;
	}

	/**
	 * Only ASCII letters A to Z and a to z count; digits, punctuation and other scripts leave the
	 * result true.
	 */
	private static boolean hasNoLetters(String string) {
		boolean result = false;
		String englishAlphabets = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

		for (int i = 0; i < string.length(); i++) {
			if (englishAlphabets.indexOf(string.charAt(i)) != -1)
				return result;
		}
		result = true;
		return result; // returns true when has no English Letters
	}

} // end PhoneNumberValidator class
