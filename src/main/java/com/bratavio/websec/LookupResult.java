package com.bratavio.websec;

/**
 * Result of a browsing protection lookup.
 */
class LookupResult {

	boolean found;

	String virusName;
}
