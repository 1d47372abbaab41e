package com.bratavio.platform.util;

/**
 * NONE means the check passed. Every other constant names the reason it failed.
 */
public enum ValidationResult {

   NONE, INVALID_LENGTH, NO_MATCH, INVALID_INPUT, FIELD_EMPTY, NONNUMERIC_INPUT
}
