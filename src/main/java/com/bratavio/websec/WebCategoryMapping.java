package com.bratavio.websec;

/**
 * Web categories read from wcmap.dat.
 */
class WebCategoryMapping {

	int count;

	WebCategoryMappingEntry[] entries;
}
