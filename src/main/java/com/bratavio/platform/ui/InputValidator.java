package com.bratavio.platform.ui;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.InputFilter;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validates user input.
 *
 * Provides static validation methods for form fields and instance-level
 * {@link InputFilter}s for real-time input restriction on text fields.
 */
public final class InputValidator {

	private static InputValidator instance;

	/** Rejects any character that is not a letter, digit, '+' or '-'. */
	public InputFilter alphanumericFilter;

	/** Rejects any whitespace character. */
	public InputFilter whitespaceFilter;

	private InputValidator() {
		this.alphanumericFilter = new AlphanumericFilter(this);
		this.whitespaceFilter = new WhitespaceFilter(this);
	}

	/**
	 * Validates a field is not empty or whitespace-only.
	 */
	public static ValidationResult checkNotBlank(String value) {
		// Null or empty input gives INVALID_LENGTH; whitespace-only input such as "  " gives
		// INVALID_INPUT.
		if (value != null && value.length() != 0) {
			int length = value.length();
			for (int i = 0; i < length; i++) {
				if (!Character.isWhitespace(value.charAt(i))) {
					return ValidationResult.NONE;
				}
			}
			return ValidationResult.INVALID_INPUT;
		}
		return ValidationResult.INVALID_LENGTH;
	}

	/**
	 * Validates a pair of fields that must match.
	 * Both must be within [minLength, maxLength] and must be equal.
	 */
	public static ValidationResult validatePair(String input1, String input2, int minLength, int maxLength) {
		// Both strings must be non-null. Examples with min 4 and max 8: ("abc", "") gives
		// INVALID_LENGTH, ("abcd", "") gives FIELD_EMPTY, ("ab", "wxyz") gives NO_MATCH, and ("",
		// "") gives FIELD_EMPTY.
		if (input1.length() > 0) {
			if (input1.length() < minLength || input1.length() > maxLength) {
				// First field is bad — but if second has a different non-empty value, report mismatch instead
				if (input2.length() > 0 && !input1.equals(input2)) {
					return ValidationResult.NO_MATCH;
				}
				return ValidationResult.INVALID_LENGTH;
			}
			// First field is valid length — check second isn't empty
			if (input2.length() == 0) {
				return ValidationResult.FIELD_EMPTY;
			}
		}

		if (input2.length() > 0) {
			if (input2.length() < minLength || input2.length() > maxLength) {
				// Same logic: if the values differ, report the mismatch instead
				if (input1.length() > 0 && !input1.equals(input2)) {
					return ValidationResult.NO_MATCH;
				}
				return ValidationResult.INVALID_LENGTH;
			}
			// Second field is valid length — check first isn't empty
			if (input1.length() == 0) {
				return ValidationResult.FIELD_EMPTY;
			}
		}

		// Both fields pass length — check emptiness
		if (input1.length() == 0 && input2.length() == 0) {
			return ValidationResult.FIELD_EMPTY;
		}

		// Both non-empty and valid length — check they match
		if (!input1.equals(input2)) {
			return ValidationResult.NO_MATCH;
		}

		return ValidationResult.NONE;
	}

	/**
	 * Returns {@code true} if the user's current network country is NOT in
	 * the countries array resource.
	 */
	public static final boolean isForeignCountry() {
		boolean isForeign = true;
		Context context = Main.appContext;
		String[] supportedCountries = context.getResources().getStringArray(R.array.countries_array);
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The match against the network ISO code is exact and case-sensitive. An empty or null
		// code matches nothing, so the device counts as foreign.
		String networkCountry = telephonyManager.getNetworkCountryIso();

		for (int i = 0; i < supportedCountries.length; i++) {
			if (supportedCountries[i].equals(networkCountry)) {
				isForeign = false;
				break;
			}
		}

		return isForeign;
	}

	/**
	 * Returns the singleton instance, creating it lazily if needed.
	 */
	public static InputValidator getInstance() {
		if (instance == null) {
			instance = new InputValidator();
		}
		return instance;
	}

	/**
	 * Validates a phone number string.
	 * Must not be empty, must contain at least one digit, and only characters
	 * from the phone_number_allowed_chars resource or spaces.
	 */
	public static ValidationResult validatePhoneNumber(String input) {
		// input must not be null. Leading and trailing whitespace is trimmed before the checks,
		// and inner spaces are always allowed.
		String trimmed = input.trim();
		int length = trimmed.length();
		int digitCount = 0;

		if (trimmed == null || trimmed.length() <= 0) {
			return ValidationResult.INVALID_LENGTH;
		}

		String allowedChars = Main.appContext.getResources().getString(R.string.phone_number_allowed_chars) + " ";

		for (int i = 0; i <= length - 1; i++) {
			if (!allowedChars.contains(String.valueOf(trimmed.charAt(i)))) {
				return ValidationResult.INVALID_INPUT;
			}
			if (Character.isDigit(trimmed.charAt(i))) {
				digitCount++;
			}
		}

		// Input made only of allowed non-digit characters gives NONNUMERIC_INPUT.
		if (digitCount == 0) {
			return ValidationResult.NONNUMERIC_INPUT;
		} else if (trimmed.trim().equals("")) {
			return ValidationResult.INVALID_INPUT;
		}

		return ValidationResult.NONE;
	}

	/**
	 * Validates that the input contains at least one letter character.
	 */
	public static ValidationResult validateHasLetter(String input) {
		if (input == null || input.length() <= 0) {
			return ValidationResult.INVALID_LENGTH;
		}

		int length = input.length();
		for (int i = 0; i < length; i++) {
			if (Character.isLetter(input.charAt(i))) {
				return ValidationResult.NONE;
			}
		}

		return ValidationResult.INVALID_INPUT;
	}

	/**
	 * Validates an email address using regex.
	 */
	public static boolean isValidEmail(String input) {
		Pattern regex = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher matcher = regex.matcher(input);
		return matcher.matches();
	}
}
