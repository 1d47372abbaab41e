// Stand-in for com.commtouch.sdk.HttpException of the URL-filter SDK (not available here): an HTTP error of the classification server.
package com.commtouch.sdk;

public class HttpException extends Exception {
}
