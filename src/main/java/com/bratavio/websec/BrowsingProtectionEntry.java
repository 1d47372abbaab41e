package com.bratavio.websec;

/**
 * A record of sigphsu.inx.
 */
class BrowsingProtectionEntry {

	String category;

	String url;
}
