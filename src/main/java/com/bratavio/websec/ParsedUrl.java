package com.bratavio.websec;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents a consolidated data structure which accepts an HTTP Url and splits
 * it to its Protocol, Host and Path.
 */
class ParsedUrl {
	
	/**
	 * Protocol of the Url.
	 */
	String protocol;
	
	/**
	 * Host name of the Url.
	 */
	String host;
	
	/**
	 * Path of the Url.
	 */
	String path;

	/**
	 * Constructor of the class.
	 * 
	 * @param sUrl
	 *            the Url to initialize the data structure with.
	 * @throws Exception 
	 */
	ParsedUrl(String sUrl) throws Exception {
		
		protocol = null;
		host = null;
		path = null;
		String sTempUrl;

		if (sUrl == null || sUrl.trim().equals("")) {
			throw new NullPointerException("Null or empty URL.");
		}

		// converts url string to lowercase
		sTempUrl = sUrl.toLowerCase();

		// if URL doesn't start with HTTPS, HTTP or FTP protocol
		if (!sTempUrl.startsWith("https://")
				&& !sTempUrl.startsWith("http://")
				&& !sTempUrl.startsWith("ftp://")) {
			sTempUrl = "http://" + sTempUrl;
		}

		try {
			// tries to set URL
			URL sUrlObj = new URL(sTempUrl);

			// if succeeded, sets components in its data structure
			protocol = sUrlObj.getProtocol();
			host = sUrlObj.getHost();
			path = sUrlObj.getPath();

			// if path is null or empty
			if (path == null || path.trim().equals("")) {
				path = "/";
			}
			
		} catch (MalformedURLException e) {
			throw new MalformedURLException("Malformed URL");
		} catch (Exception e) {
			throw new Exception("Invalid URL");
		}
	}
}
