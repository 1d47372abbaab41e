package com.bratavio.websec;

import java.util.LinkedList;

/**
 * A domain of the browsing protection index with its url paths.
 */
class BrowsingProtectionIndexEntry {

	long checksum;

	String domain;

	boolean wholeDomain;

	LinkedList<BrowsingUrlNode> urls;
}
