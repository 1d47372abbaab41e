package com.bratavio.platform.websec;

/**
 * Kinds of Web Security setting that a change can pertain to.
 */
public enum WebSecuritySetting {
	/**
	 * Setting type constant meaning that the WebSecurity settings pertains to 
	 * browsing protection. 
	 */
	ENABLE_BROWSING_PROTECTION,
	
	/**
	 * Setting type constant meaning that the WebSecurity settings pertains to 
	 * Phishing protection. 
	 */
	ENABLE_PHISHING_PROTECTION,
	
	
	/**
	 * Setting type constant meaning that the WebSecurity settings pertains to 
	 * either of restricting or allowing websites category. 
	 */
	RESTRICT_WEBSITES_CATEGORY,
	
	/**
	 * Setting type constant for the list of website categories. 
	 */
	CATEGORIES,
	
	/**
	 * Setting type constant meaning the WebSecurity settings pertains to either
	 * ADD, REMOVE or LOAD Exclusion Websites.
	 */
	EXCLUDE_WEBSITES,
	
	/**
	 * Setting type constant meaning the WebSecurity settings pertains to either
	 * ADD, REMOVE or LOAD Restricted Websites.
	 */
	RESTRICTED_WEBSITES,
	
	/**
	 * Setting type constant meaning that the WebSecurity settings pertains to 
	 * either of restricting or allowing access to the websites. 
	 */
	RESTRICT_ACCESS_WEBSITES
}
