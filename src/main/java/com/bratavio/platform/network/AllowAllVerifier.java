/*
 * Same delegation as the other verifier: each hostname and session go to the default
 * HttpsURLConnection verifier, whose result is returned.
 */
package com.bratavio.platform.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllVerifier implements HostnameVerifier
{

	public final boolean verify(String hostname, SSLSession session)
	{
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
