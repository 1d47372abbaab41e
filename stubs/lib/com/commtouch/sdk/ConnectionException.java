// Stand-in for com.commtouch.sdk.ConnectionException of the URL-filter SDK (not available here): a failed connection to the classification server.
package com.commtouch.sdk;

public class ConnectionException extends Exception {
}
