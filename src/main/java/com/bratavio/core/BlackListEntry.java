/*
 * Holds one blocked number: a contact lookup key (uid), which is empty for a manually typed
 * number, the number itself, and separate SMS and call blocking flags.
 */
package com.bratavio.core;

public final class BlackListEntry
{
	/**
	 * Leaves uid null until setUid is called; the loader calls it for every entry it reads.
	 */
	public BlackListEntry()
	{
	}

	public BlackListEntry(String uid,
		String phoneNumber,
		boolean blockSms,
		boolean blockCall)
	{
		// A null uid becomes the empty string, which the managers treat as a manually added
		// number.
		if (uid != null)
		{
			this.uid = uid;
		}
		else
		{
			this.uid = "";
		}
		this.phoneNumber = phoneNumber;
		this.blockSms = blockSms;
		this.blockCall = blockCall;
	}

	private String uid;

	public final String getUid()
	{
		return uid;
	}

	public final void setUid(String uid)
	{
		if (uid != null)
		{
			this.uid = uid;
		}
		else
		{
			this.uid = "";
		}
	}

	private String phoneNumber;

	public final String getPhoneNumber()
	{
		return phoneNumber;
	}

	public final void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	private boolean blockSms;

	public final void setBlockSms(boolean value)
	{
		blockSms = value;
	}

	public final boolean isBlockSms()
	{
		return blockSms;
	}

	private boolean blockCall;

	public final void setBlockCall(boolean value)
	{
		blockCall = value;
	}

	public final boolean isBlockCall()
	{
		return blockCall;
	}

}
