package com.bratavio.platform.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class SocketTrustManager implements X509TrustManager
{

	public X509Certificate[] getAcceptedIssuers()
	{
		return new X509Certificate[0];
	}

	public final void checkClientTrusted(X509Certificate[] chain,
			String authType)
	{
	}

	public final void checkServerTrusted(X509Certificate[] chain,
			String authType)
	{
	}
}
