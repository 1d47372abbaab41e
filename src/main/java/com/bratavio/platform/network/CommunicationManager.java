/*
 * Sends HTTP requests for the backup code and fetches text or bytes through one Apache
 * DefaultHttpClient, and checks connectivity against the user's internet setting. Each request
 * except httpsPost goes through executeWithRetry, which consults getNetworkError first;
 * readStringResponse, readByteResponse or downloadToFile then map HTTP status codes to
 * CommunicationException subclasses. sendPost and sendGet turn those exceptions into numeric codes
 * on a BaseResponse, while getText and getBytes rethrow them. getText and getBytes store the last
 * URL and query string in fields that requestAgainOnce reuses to resend once after a 3xx status,
 * so concurrent calls on one instance share those fields.
 */
package com.bratavio.platform.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.FileUtils;
import com.bratavio.platform.backup.api.ApiRequest;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.DownloadByIdRequest;
import com.bratavio.platform.backup.api.DownloadByTypeRequest;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public final class CommunicationManager
{
    
    //********************************************************
    //private data members
    //********************************************************
    
    private DefaultHttpClient httpClient;
    
    /**
     * URL of the last getText or getBytes call, without its query string. requestAgainOnce reads
     * and clears it, so it is null after one resend; sendGet and sendPost never set it.
     */
    private String baseUrl;
    
    /**
     * Saved with baseUrl and appended again on a resend. requestAgainOnce does not clear it, and
     * null means nothing is appended.
     */
    private String queryString;
    
    /*
     * Constants for the different network types
     */
    
    public static final String[] NETWORK_TYPES = {
        "NETWORK_2G", "NETWORK_3G", "NETWORK_4G", "NETWORK_Wifi"
    };
    
    //********************************************************
    //public constructor
    //********************************************************
    
    public CommunicationManager()
    {
        // Both timeouts are 120000 ms, two minutes each. The client keeps DefaultHttpClient's own
        // scheme registry, unlike the one from createSslClient, which registers only https on port
        // 443.
        HttpParams httpParameters = new BasicHttpParams();
        
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        
        int timeoutConnection = 120000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        
        int timeoutSocket = 120000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
        httpClient = new DefaultHttpClient(httpParameters);
    }
    
    /**
     * This overload builds the client through createSslClient, with the same two-minute timeouts
     * but an https-only scheme registry.
     */
    public CommunicationManager( byte bogus )
    {
        createSslClient();
    }
    
    //********************************************************
    //public methods
    //********************************************************
    
    public final BaseResponse sendPost( ApiRequest request )
    {
        // status starts at 1, the value left when the request succeeds. Each catch overwrites
        // status and errorCode: 101 for no allowed network, 100 for server, communication or
        // connect-timeout failures, and 102 for anything else.
        BaseResponse response = new BaseResponse();
        boolean backupFailure = false;
        Logger.log( "BACKUP", 3,
                "POST  Post request = " + request.body );
        
        try
        {
            response.status = 1;
            int contentLength = request.contentLength;
            HttpPost httpPost = new HttpPost( request.endpoint );
            httpPost.setHeader( "Content-type", request.contentType );
            
            httpPost.setHeader( "Json-Length",
                    String.valueOf( contentLength ) );
            
            // The entity is the ASCII bytes of the JSON body followed by any raw bodyBytes. For
            // example, a 10-character body with 100 bodyBytes gives a 110-byte entity. Json-Length
            // carries request.contentLength as given, not this total.
            byte[] jsonBytes = EncodingUtils.getAsciiBytes( request.body );
            byte[] totalBytes = new byte[jsonBytes.length
                                        + ( request.bodyBytes != null ? request.bodyBytes.length : 0 )];
            System.arraycopy( jsonBytes, 0, totalBytes, 0, jsonBytes.length );
            if( request.bodyBytes != null && request.bodyBytes.length > 0 )
                System.arraycopy( request.bodyBytes, 0, totalBytes,
                        jsonBytes.length, request.bodyBytes.length );
            httpPost.setEntity( new ByteArrayEntity( totalBytes ) );
            // Operation code 1 replaces httpClient with the https-only client before sending, and
            // the replacement stays in place for every later call on this instance.
            if( request.operationCode == 1 )
                createSslClient();
            // One attempt only. A non-200 response comes back here, and readStringResponse turns
            // it into an exception.
            HttpResponse httpResponse = executeWithRetry( httpPost, 1 );
            String result = readStringResponse( httpResponse );
            Logger.log( "BACKUP", 3, "Response: Result="
                    + result );
            response.serverTime = result;
            Logger.log( "BACKUP", 3,
                    "Server: Response = " + response.serverTime );
        }catch( NetworkUnavailableException e )
        {
            response.errorCode = 101;
            response.status = 101;
            response.errorText = e.getMessage();
            backupFailure = true;
        }catch( ServerUnavailableException e )
        {
            // Java requires this subclass catch ahead of the CommunicationException catch; both
            // give code 100.
            response.errorCode = 100;
            response.status = 100;
            response.errorText = e.getMessage();
            backupFailure = true;
        }catch( CommunicationException e )
        {
            response.errorCode = 100;
            response.status = 100;
            response.errorText = e.getMessage();
            backupFailure = true;
        }catch( ConnectTimeoutException e )
        {
            response.errorCode = 100;
            response.status = 100;
            response.errorText = e.getMessage();
            backupFailure = true;
        }catch( Exception e )
        {
            // Unexpected failures get a localized generic message, and they are the only failures
            // that skip the storage check below.
            response.errorCode = 102;
            response.status = 102;
            response.errorText = Main.appContext.getResources().getString(
                    R.string.lbl_server_comm_error );
            e.printStackTrace();
        }
        // checkStorage runs after the four network or server failures. A successful call or an
        // unexpected exception does not trigger it.
        if( backupFailure )
        {
            BackupRestoreManager.checkStorage();
        }
        return response;
    }
    
    /**
     * public String getText(String url, String queryString)
     * 
     * Sends a GET request for the url with the query string appended and
     * returns the response body as text. The url and query string are kept
     * so that the request can be executed again.
     */
    
    public final String getText( String url, String queryString )
            throws NetworkUnavailableException, CommunicationException
    {
        try
        {
            // The fields are set before any network work, so even a failed request leaves them
            // pointing at this URL for a later resend.
            this.baseUrl = url;
            this.queryString = queryString;
            
            // The two strings are joined as they are, so any '?' or '&' must already be in
            // queryString.
            if( queryString != null )
                url += queryString;
            
            HttpGet httpGet = new HttpGet( url );
            // Up to three attempts. The returned response may still be non-200, in which case
            // readStringResponse throws.
            HttpResponse httpResponse = executeWithRetry( httpGet, 3 );
            return readStringResponse( httpResponse );
        }catch( NetworkUnavailableException e )
        {
            throw e;
        }catch( CommunicationException e )
        {
            // ServerUnavailableException and SimUnavailableException are CommunicationException
            // subclasses, so they leave through this rethrow unchanged.
            throw e;
        }catch( SocketTimeoutException e )
        {
            // A socket read timeout is reported with the no-SIM message. A ConnectTimeoutException
            // does not land here; it falls to the general catch and becomes a plain
            // CommunicationException.
            SimUnavailableException exception = new SimUnavailableException(
                    Main.appContext
                            .getString( R.string.msg_qh_server_communication_error_no_sim ) );
            throw exception;
        }catch( Exception e )
        {
            // Any other failure, such as a malformed URI from HttpGet or a connect timeout,
            // becomes a CommunicationException with the generic localized message, and the cause
            // is not attached.
            throw new CommunicationException(
                    Main.appContext
                            .getString( R.string.msg_communication_error ) );
        }
        
    }
    
    /**
     * Sends a GET request for the given api request. Download requests
     * store the response body in a file, other requests keep the response
     * text.
     */
    
    public final BaseResponse sendGet( ApiRequest request )
    {
        BaseResponse response = new BaseResponse();
        // A plain request that succeeds keeps status 1. For downloads, the Status header replaces
        // it.
        response.status = 1;
        try
        {
            Logger.log( "BACKUP", 3,
                    "GET  Get request = " + request.body );
            String url = request.endpoint;
            
            // When present, queryPath is joined onto the endpoint as it is.
            if( request.queryPath != null )
                url += request.queryPath;
            
            HttpGet httpGet = new HttpGet( url );
            HttpResponse httpResponse = executeWithRetry( httpGet, 1 );
            // Operation codes 4 and 5 are file downloads. Every other code reads the body as text
            // into serverTime.
            if( request.operationCode != 4
                    && request.operationCode != 5 )
            {
                String result = readStringResponse( httpResponse );
                response.serverTime = result;
                Logger.log( "BACKUP", 3,
                        "Server: Response = " + response.serverTime );
            }else
            {
                // The download status comes from the Status header, not the HTTP status line. A
                // missing header or a non-numeric value throws, and the final catch turns that
                // into code 102. errorCode mirrors the header value, so a value of 7 gives status
                // and errorCode 7, and no file is written.
                Header status = httpResponse.getFirstHeader( "Status" );
                response.status = Integer.parseInt( status.getValue() );
                response.errorCode = Integer.parseInt( status.getValue() );
                if( response.status == 1 )
                {
                    // Code 5 saves to temp.txt in the restore directory for the request's type.
                    // Code 4 passes -1 as the type and uses the request's fileId as the file path.
                    if( request.operationCode == 5 )
                    {
                        Header header = httpResponse
                                .getFirstHeader( "FileLength" );
                        // FileLength must be present and numeric. It is passed on as the size that
                        // FileUtils.copyStreamToFile expects.
                        long expectedFileLength = Long.parseLong( header
                                .getValue() );
                        if( !downloadToFile( httpResponse,
                                ( (DownloadByTypeRequest) request ).type,
                                response, expectedFileLength, null ) )
                        {
                            // A failed copy sets errorCode 103, while status keeps the header's
                            // value of 1.
                            response.errorCode = 103;
                        }
                    }else if( request.operationCode == 4 )
                    {
                        Header header = httpResponse
                                .getFirstHeader( "FileLength" );
                        long expectedFileLength = Long.parseLong( header
                                .getValue() );
                        if( !downloadToFile( httpResponse, -1, response,
                                expectedFileLength,
                                ( (DownloadByIdRequest) request ).fileId ) )
                        {
                            response.errorCode = 103;
                        }
                    }
                }
            }
        }catch( NetworkUnavailableException e )
        {
            response.errorCode = 101;
            response.status = 101;
            response.errorText = e.getMessage();
        }catch( CommunicationException e )
        {
            response.errorCode = 100;
            response.status = 100;
            response.errorText = e.getMessage();
        }catch( Exception e )
        {
            // Unlike in sendPost, unexpected failures here are not printed and no storage check
            // runs.
            response.errorCode = 102;
            response.status = 102;
            response.errorText = Main.appContext.getResources().getString(
                    R.string.lbl_server_comm_error );
            
        }
        return response;
    }
    
    /**
     * public byte[] getBytes(String url, String queryString)
     * 
     * This function is used to get the byte response from the server for a
     * given url & query string.
     */
    
    public final byte[] getBytes( String url, String queryString )
            throws NetworkUnavailableException, CommunicationException
    {
        try
        {
            this.baseUrl = url;// Save so that we can use for re execution.
            this.queryString = queryString;
            
            if( queryString != null )
                url += queryString;
            HttpGet httpGet = new HttpGet( url );
            
            // Same three-attempt flow as getText, but the body is read as raw bytes. A socket read
            // timeout is not singled out here; it becomes a generic CommunicationException.
            HttpResponse httpResponse = executeWithRetry( httpGet, 3 );
            return readByteResponse( httpResponse );
        }catch( NetworkUnavailableException e )
        {
            throw e;
        }catch( CommunicationException e )
        {
            e.printStackTrace();
            throw e;
        }catch( Exception e )
        {
            throw new CommunicationException(
                    Main.appContext
                            .getString( R.string.msg_communication_error ) );
        }
    }
    
    //********************************************************
    //private methods
    //********************************************************
    
    private final String readStringResponse( HttpResponse httpResponse )
            throws NetworkUnavailableException, CommunicationException
    {
        // Only status 200 yields a body. Six 3xx codes trigger one resend through requestAgainOnce
        // and recurse on its response; a second 3xx then finds baseUrl null and falls through. For
        // example, 302 followed by 301 reaches the second switch with 301 / 100 = 3 and gives a
        // generic CommunicationException. A 503 gives 5 and ServerUnavailableException, while 404
        // or 307 give the generic error.
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        switch( statusCode ){
            case HttpStatus.SC_OK:
            {
                try
                {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    // EntityUtils.toString decodes with the entity's declared charset, or
                    // ISO-8859-1 when none is given. Any read or decode failure becomes the
                    // invalid-response message.
                    String responseString = EntityUtils.toString( httpEntity );
                    return responseString;
                }catch( Exception e )
                {
                    throw new CommunicationException(
                            Main.appContext
                                    .getString( R.string.msg_communication_response_invalid ) );
                }
            }
            case HttpStatus.SC_MULTIPLE_CHOICES:
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_MOVED_TEMPORARILY:
            case HttpStatus.SC_SEE_OTHER:
            case HttpStatus.SC_NOT_MODIFIED:
            case HttpStatus.SC_USE_PROXY:
                // The resend reuses the saved URL; the Location header of this response is not
                // read.
                HttpResponse again = requestAgainOnce();
                if( again != null )
                    return readStringResponse( again );
                break;
            default:
                break;
        }
        
        switch( statusCode / 100 ){
            case 5:
            {
                throw new ServerUnavailableException(
                        Main.appContext
                                .getString( R.string.msg_server_unavailable ) );
            }
            default:
            {
                throw new CommunicationException(
                        Main.appContext
                                .getString( R.string.msg_communication_error ) );
            }
        }
    }
    
    /*
     * Sends the saved GET once more. baseUrl is cleared first, so a second
     * redirect is not followed. Returns null when there is nothing to resend
     * or the request fails.
     */
    private HttpResponse requestAgainOnce()
            throws NetworkUnavailableException, CommunicationException
    {
        String locationURL = baseUrl;
        baseUrl = null;
        if( locationURL == null )
            return null;
        try
        {
            // Three attempts. IOExceptions such as a connect timeout yield null, so the caller
            // reports the original 3xx status; network and server availability errors still
            // propagate.
            return executeWithRetry( new HttpGet( queryString != null
                    ? locationURL + queryString : locationURL ), 3 );
        }catch( IOException e )
        {
            return null;
        }
    }
    
    /**
     * private HttpResponse executeWithRetry(final HttpUriRequest httpRequest,
     * int retryCount)
     * 
     * This function is used to re-execute the client for the request passed in
     * the parameter for the number of times passed in the retry count. The
     * first response with status 200 is returned. Otherwise the last connect
     * timeout is thrown, or the last response is returned.
     */
    
    private HttpResponse executeWithRetry( final HttpUriRequest httpRequest,
            int retryCount )
            throws NetworkUnavailableException, CommunicationException, IOException
    {
        HttpResponse httpResponse = null;
        
        // Connectivity is checked once, before the first attempt. A nonzero code is turned into a
        // user message, and no request is sent.
        int connectionErrorCode = getNetworkError();
        if( connectionErrorCode != 0 )
            throw new NetworkUnavailableException(
                    UiHelper.getNetworkMessage( connectionErrorCode ) );
        
        ConnectTimeoutException timeoutExp = null;
        
        // Only a non-200 response or a ConnectTimeoutException leads to another attempt, and the
        // same request object is executed each time. An unknown host stops at once as
        // ServerUnavailableException, and any other IOException propagates unchanged.
        for( int i = 0; i < retryCount; i++ )
        {
            try
            {
                Logger.log( "BACKUP", 3,
                        "GET  Executing doAction=" + i );
                httpResponse = httpClient.execute( httpRequest );
                switch( httpResponse.getStatusLine().getStatusCode() ){
                    case HttpStatus.SC_OK:
                        return httpResponse;
                    default:
                        Logger.log( "BACKUP", 3,
                                "HTTP status: "
                                        + httpResponse.getStatusLine()
                                                .getStatusCode() );
                        break;
                }
            }catch( ConnectTimeoutException e )
            {
                timeoutExp = e;
            }catch( UnknownHostException e ){
                throw new ServerUnavailableException(
                        Main.appContext
                                .getString( R.string.msg_server_unavailable ) );
            }
            
        }
        // A timeout on any attempt is thrown even when a later attempt returned a response. With
        // three attempts, timeout, timeout, 404 gives the caller the timeout, while 500, 500, 500
        // gives it the third 500 response.
        if( timeoutExp != null ){
            throw timeoutExp;
        }
        return httpResponse;
    }
    
    /*
     * Returns 0 when a connection allowed by the internet setting is
     * available, otherwise the error code of the missing connection.
     */
    public static final int getNetworkError()
    {
        // Setting 1 allows Wi-Fi or mobile and gives 1 when neither is up. Setting 2 allows only
        // Wi-Fi and gives 2 without it. Setting 3 allows only mobile: it gives 4 whenever Wi-Fi is
        // connected, even with mobile up, and otherwise 3 if mobile is down. Any other setting
        // value gives 0.
        switch( GeneralSettings.getInstance().getInternetSettings() )
        {
            case 1:
            {
                if( !isNetworkConnected( ConnectivityManager.TYPE_WIFI )
                        && !isNetworkConnected( ConnectivityManager.TYPE_MOBILE ) )
                {
                    return 1;
                }
                return 0;
            }
            case 2:
            {
                if( !isNetworkConnected( ConnectivityManager.TYPE_WIFI ) )
                {
                    return 2;
                }
                break;
            }
            case 3:
            {
                if( isNetworkConnected( ConnectivityManager.TYPE_WIFI ) )
                    return 4;
                if( !isNetworkConnected( ConnectivityManager.TYPE_MOBILE ) )
                {
                    return 3;
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }
    
    /**
     * A network counts as up while it is still connecting. A type the device lacks gives null
     * NetworkInfo and false.
     */
    private static final boolean isNetworkConnected( int type )
    {
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) Main.appContext
                .getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo( type );
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
    
    /**
     * private byte[] readByteResponse( HttpResponse httpResponse )
     * 
     * This function is used to return the byte response from the response
     * received.
     */
    
    private byte[] readByteResponse( HttpResponse httpResponse )
            throws NetworkUnavailableException, CommunicationException
    {
        // Same status handling as readStringResponse, including the single resend after a 3xx, but
        // the 200 body is returned as raw bytes.
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        switch( statusCode ){
            case HttpStatus.SC_OK:
            {
                try
                {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    byte[] responseByteArray = EntityUtils
                            .toByteArray( httpEntity );
                    return responseByteArray;
                }catch( Exception e )
                {
                    throw new CommunicationException(
                            Main.appContext
                                    .getString( R.string.msg_communication_response_invalid ) );
                }
                
            }
            case HttpStatus.SC_MULTIPLE_CHOICES:
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_MOVED_TEMPORARILY:
            case HttpStatus.SC_SEE_OTHER:
            case HttpStatus.SC_NOT_MODIFIED:
            case HttpStatus.SC_USE_PROXY:
                HttpResponse again = requestAgainOnce();
                if( again != null )
                    return readByteResponse( again );
                break;
            default:
                break;
        }
        
        switch( statusCode / 100 ){
            case 5:
            {
                throw new ServerUnavailableException(
                        Main.appContext
                                .getString( R.string.msg_server_unavailable ) );
            }
            default:
            {
                throw new CommunicationException(
                        Main.appContext
                                .getString( R.string.msg_communication_error ) );
            }
        }
        
    }
    
    /**
     * Unlike the readers, this method tries no resend for any 3xx; every non-200 status goes to
     * the second switch. The exception messages are plain key strings rather than localized text.
     * serverMessage is set to the target path before the copy starts, so it is filled even when
     * the copy fails.
     */
    private static final boolean downloadToFile( HttpResponse httpResponse,
            int type, BaseResponse baseRes, long expectedFileLength,
            String documentId )
            throws CommunicationException
    {
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        String downloadedFilePath = null;
        
        switch( statusCode ){
            case HttpStatus.SC_OK:
            {
                try
                {
                    
                    // A type of -1 means documentId itself is the destination path. Any other type
                    // writes to temp.txt under that type's restore directory.
                    if( type == -1 )
                    {
                        downloadedFilePath = documentId;
                        baseRes.serverMessage = documentId;
                    }else
                    {
                        String tempFile = "temp.txt";
                        downloadedFilePath = BackupRestoreManager
                                .getRestoreDir( type ) + File.separator
                                + tempFile;
                        baseRes.serverMessage = downloadedFilePath;
                    }
                    HttpEntity httpEntity = httpResponse.getEntity();
                    return downloadEntity( httpEntity, expectedFileLength,
                            downloadedFilePath );
                }catch( Exception e )
                {
                    // Only runtime failures reach this catch, since downloadEntity handles its own
                    // IOExceptions.
                    throw new CommunicationException(
                            "msg_communication_response_invalid" );
                }
                
            }
            case HttpStatus.SC_MOVED_PERMANENTLY:
            case HttpStatus.SC_MOVED_TEMPORARILY:
            case HttpStatus.SC_SEE_OTHER:
            case HttpStatus.SC_NOT_MODIFIED:
            case HttpStatus.SC_USE_PROXY:
            default:
                break;
        }
        
        switch( statusCode / 100 ){
            case 5:
            {
                throw new ServerUnavailableException(
                        "msg_server_unavailable" );
            }
            default:
            {
                throw new CommunicationException( "msg_communication_error" );
            }
        }
        
    }
    
    /**
     * Returns the result of copyStreamToFile. It returns false for a null entity, and false on an
     * IllegalStateException or IOException, which are printed rather than thrown. consumeContent
     * runs only after the copy returns normally.
     */
    private static boolean downloadEntity( HttpEntity entity,
            long expectedFileLength, String filePath )
    {
        boolean downloaded = false;
        if( entity != null )
        {
            InputStream input = null;
            try
            {
                input = entity.getContent();
                boolean copied = FileUtils.copyStreamToFile( input,
                        expectedFileLength, filePath );
                entity.consumeContent();
                downloaded = copied;
            }catch( IllegalStateException e )
            {
                e.printStackTrace();
            }catch( IOException e )
            {
                e.printStackTrace();
            }
        }
        return downloaded;
    }
    
    /**
     * Builds a client with the same two-minute timeouts, behind a ThreadSafeClientConnManager. Its
     * scheme registry holds only https on port 443, using Apache's default SSLSocketFactory. If
     * building it throws, the fallback client has the default scheme registry and none of the
     * timeouts set here.
     */
    private void createSslClient()
    {
        HttpParams httpParameters = new BasicHttpParams();
        
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        
        int timeoutConnection = 120000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                timeoutConnection);
        
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        
        int timeoutSocket = 120000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        
        try
        {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            
            SchemeRegistry registry = new SchemeRegistry();
            registry.register( new Scheme( "https", sf, 443 ) );
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    httpParameters, registry );
            httpClient = new DefaultHttpClient( ccm, httpParameters );
            
        }catch( Exception e )
        {
            httpClient = new DefaultHttpClient();
        }
        
    }
    
    /**
     * Returns one of NETWORK_TYPES, NETWORK_UNKNOWN or NETWORK_NOT_CONNECTED for the active
     * network. Mobile types are split by subtype: GPRS and EDGE give 2G, the listed HSPA, UMTS,
     * EVDO and EHRPD subtypes give 3G, and LTE gives 4G.
     */
    public static String getNetworkType()
    {
        String type = "NETWORK_NOT_CONNECTED";
        ConnectivityManager con_manager = (ConnectivityManager) Main.appContext
                .getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = con_manager.getActiveNetworkInfo();
        if( networkInfo == null )
            type = "NETWORK_NOT_CONNECTED";
        else
        {
            int iType = networkInfo.getType();
            int iSubType = networkInfo.getSubtype();
            type = "NETWORK_UNKNOWN";
            
            switch( iType ){
                case ConnectivityManager.TYPE_WIFI:
                    type = "NETWORK_Wifi";
                    break;
                // Connection type 6 is reported as 4G without looking at the subtype.
                case 6:
                    type = "NETWORK_4G";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    switch( iSubType ){
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            type = "NETWORK_2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            type = "NETWORK_3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = "NETWORK_4G";
                        // LTE falls through into default, whose check leaves 4G in place because
                        // LTE is not NETWORK_TYPE_UNKNOWN. Unlisted subtypes keep NETWORK_UNKNOWN.
                        default:
                            if( iSubType == TelephonyManager.NETWORK_TYPE_UNKNOWN )
                                type = "NETWORK_UNKNOWN";
                            break;
                    }
                    break;
                default:
                    type = "NETWORK_UNKNOWN";
                    break;
            }
        }
        return type;
    }
    
    /**
     * Posts the JSON data to the given https url and returns the response
     * text, or null when the url is invalid or the communication fails.
     */
    
    public final String httpsPost( String Url, String postData )
    {
        // Uses HttpsURLConnection instead of httpClient, so none of the timeouts, retries or
        // connectivity checks above apply. The body is encoded with the platform default charset.
        // The reply is read in 1024-byte chunks, each turned into a String before it is appended.
        HttpsURLConnection urlConn = null;
        try
        {
            byte buf[] = new byte[1024];
            String stringBuf;
            int ch;
            
            // Creating SSL Connection with HTTP.
            URL url = new URL( Url );
            urlConn = (HttpsURLConnection) url.openConnection();
            // Set Method type and content-type
            urlConn.setRequestMethod( "POST" );
            urlConn.setRequestProperty( "User-Agent", "Mozilla/5.0 ( compatible ) " );
            urlConn.setRequestProperty( "Accept", "application/json" );
            urlConn.setRequestProperty( "Content-Type", "application/json" );
            urlConn.setDoOutput( true );
            OutputStream os = urlConn.getOutputStream();
            os.write( postData.getBytes() );
            os.close();
            
            // An HTTP error status makes getInputStream throw an IOException, so the method then
            // returns null, as it does for any other I/O failure.
            InputStream in = urlConn.getInputStream();
            StringBuffer response = new StringBuffer();
            while( ( ch = in.read( buf ) ) != -1 )
            {
                response.append( new String( buf, 0, ch ) );
            }
            stringBuf = response.toString();
            return stringBuf;
        }catch( MalformedURLException me )
        {
            Logger.log( "GENERAL", 5,
                    "CommunicationManager.httpsPost:" + me.toString() );
            
        }catch( IOException ie )
        {
            Logger.log( "GENERAL", 5,
                    "CommunicationManager.httpsPost:" + ie.toString() );
        }finally
        {
            // disconnect runs on success and failure alike, after the return value is computed.
            if( urlConn != null )
            {
                urlConn.disconnect();
            }
        }
        return null;
    }
}
