/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext, initialized with default
 * key and trust managers. For a socket layered over an existing connection, it checks the host
 * with the inherited hostname verifier before returning the socket. That verify call throws an
 * SSLException when the host does not match, so the socket is not returned.
 */
package com.bratavio.platform.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustingSocketFactory extends SSLSocketFactory
{

	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TrustingSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException
	{
		super(truststore);
		// Field initializers run after super returns, so sslContext exists at this point. init
		// must finish here before either createSocket method can use it.
		sslContext.init(null, null, new SecureRandom());
	}

	@Override
	public Socket createSocket() throws IOException
	{

		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException
	{

		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

}
