package com.bratavio.platform.ui;

/**
 * Outcome codes returned by {@link InputValidator} validation methods.
 */
public enum ValidationResult {

	/** Input passed all validation checks. */
	NONE,

	/** Input is empty or its length is outside the acceptable range. */
	INVALID_LENGTH,

	/** Two related fields do not match. */
	NO_MATCH,

	/** Input contains invalid characters or format. */
	INVALID_INPUT,

	/** A required field is empty. */
	FIELD_EMPTY,

	/** Input contains no numeric digits when at least one is required. */
	NONNUMERIC_INPUT

}
