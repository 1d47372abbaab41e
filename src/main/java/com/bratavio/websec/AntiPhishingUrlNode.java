package com.bratavio.websec;

/**
 * A url path of the anti-phishing index.
 */
class AntiPhishingUrlNode {

	String path;
}
