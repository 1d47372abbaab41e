package com.bratavio.websec;

/**
 * Url patterns of a whitelist file (bpintwl.dat or pcintwl.dat).
 */
class UrlRuleList {

	int type;

	long count;

	String[] urls;
}
