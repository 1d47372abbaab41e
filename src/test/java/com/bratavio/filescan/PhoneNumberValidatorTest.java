package com.bratavio.filescan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneNumberValidatorTest {

	@Test
	public void separatorsMustStandBetweenDigits() {
		assertTrue(PhoneNumberValidator.isValidNumber("+1-555.12"));
		assertTrue(PhoneNumberValidator.isValidNumber("5551234"));
		assertFalse(PhoneNumberValidator.isValidNumber("1--2"));
		assertFalse(PhoneNumberValidator.isValidNumber("5-"));
		assertFalse(PhoneNumberValidator.isValidNumber("+"));
		assertFalse(PhoneNumberValidator.isValidNumber("12a"));
		assertFalse(PhoneNumberValidator.isValidNumber(null));
	}
}
