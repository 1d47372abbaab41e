/*
 * Raised when getText hits a socket read timeout; toString gives only the message.
 */
package com.bratavio.platform.network;

public final class SimUnavailableException extends CommunicationException
{

	public SimUnavailableException(String msg)
	{
		super(msg);
	}

	public final String toString()
	{
		return getMessage();
	}
}
