/*
 * Signals that no allowed connection is available. It is not a CommunicationException, and
 * toString returns only the message.
 */
package com.bratavio.platform.network;

public final class NetworkUnavailableException extends Exception
{

	public NetworkUnavailableException(String message)
	{
		super(message);
	}

	public final String toString()
	{
		return getMessage();
	}
}
