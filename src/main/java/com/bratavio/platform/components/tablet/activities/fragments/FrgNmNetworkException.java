/*
 * An unchecked exception that carries the network object it concerns together with a message.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

@SuppressWarnings("serial")
public final class FrgNmNetworkException extends RuntimeException
{
	/**
	 * Kept so a handler can tell which network the failure is about.
	 */
	final FrgNmNetwork	network;

	public FrgNmNetworkException(FrgNmNetwork network, String message)
	{
		super(message);
		this.network = network;
	}
}
