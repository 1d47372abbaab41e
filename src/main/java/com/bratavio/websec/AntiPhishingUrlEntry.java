package com.bratavio.websec;

/**
 * A url of apshdata.dat split into domain and path.
 */
class AntiPhishingUrlEntry {

	String domain;

	String path;

	boolean wholeDomain;
}
