/*
 * Trust manager that builds a SocketTrustManager in its constructor and passes each certificate
 * check, and the accepted-issuer list, to it. A chain is therefore accepted or rejected exactly as
 * the platform's default trust store decides. Construction fails with any GeneralSecurityException
 * the inner manager throws.
 */
package com.bratavio.platform.network;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllTrustManager implements X509TrustManager
{
    /** The platform's own checks, against the system's trusted certificates. */
    private final X509TrustManager platformTrust;
    
    TrustAllTrustManager() throws GeneralSecurityException
    {
        platformTrust = new SocketTrustManager();
    }
    
    public X509Certificate[] getAcceptedIssuers()
    {
        return platformTrust.getAcceptedIssuers();
    }
    
    public final void checkClientTrusted( X509Certificate[] chain,
            String authType ) throws CertificateException
    {
        platformTrust.checkClientTrusted( chain, authType );
    }
    
    public final void checkServerTrusted( X509Certificate[] chain,
            String authType ) throws CertificateException
    {
        platformTrust.checkServerTrusted( chain, authType );
    }
}
