package com.bratavio.websec;

/**
 * A url path of the browsing protection index and its category (virus name).
 */
class BrowsingUrlNode {

	String path;

	String category;
}
