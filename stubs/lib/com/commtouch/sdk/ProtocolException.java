// Stand-in for com.commtouch.sdk.ProtocolException of the URL-filter SDK (not available here): a malformed answer of the classification server.
package com.commtouch.sdk;

public class ProtocolException extends Exception {
}
