package com.bratavio.websec;

import java.util.LinkedList;

/**
 * Represents a single record in cache. Constitutes a url and its list of 
 * attributes (AntiPhishing Url Nodes).
 */
class UrlCacheRecord {
	
	/**
     * Timestamp of the cache entry.
     */
    long timestamp;
    
    /**
     * HTTP url.
     */
    String url;
    
    /**
     * List of AntiPhishingUrlNode.
     */
    LinkedList<AntiPhishingUrlNode> entries;
    
    /**
     * Validity of the cache entry.
     */
    boolean valid;
	
}
