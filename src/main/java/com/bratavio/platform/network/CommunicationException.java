/*
 * Checked exception for failed server exchanges, with subclasses for server and no-SIM cases. Its
 * toString gives only the message, so logs and string joins show the text without the class name.
 */
package com.bratavio.platform.network;

public class CommunicationException extends Exception
{
	//************************************************************************
	// Constructor
	//************************************************************************
	
	public CommunicationException( String msg )
	{
		super( msg );
	}
	
	//************************************************************************
	// public method
	//************************************************************************
	
	@Override
	public String toString(){
		return getMessage();
	}
}
