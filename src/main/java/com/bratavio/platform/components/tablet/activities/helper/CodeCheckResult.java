/*
 * Outcomes of code validation; NONE means both entered codes passed.
 */
package com.bratavio.platform.components.tablet.activities.helper;

public enum CodeCheckResult {
    NONE,
    INVALID_LENGTH_CODE,
    INVALID_LENGTH_CNF_CODE,
    NO_MATCH,
    INVALID_INPUT,
    FIELD_EMPTY,
    NONNUMERIC_INPUT
}
