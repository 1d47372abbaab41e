package com.bratavio.websec;

/**
 * Error code set by the web security calls (1 = success).
 */
public class WSError {

	public int iErrorCode;
}
