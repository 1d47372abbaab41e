/*
 * Server-side failure: an unknown host or a 5xx status.
 */
package com.bratavio.platform.network;

public final class ServerUnavailableException extends CommunicationException
{

	public ServerUnavailableException(String msg)
	{
		super(msg);
	}
}
