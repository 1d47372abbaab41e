/*
 * Holds one allowed number: a contact lookup key (uid), which is empty for a manually typed
 * number, the number itself, and a stored non-numeric flag.
 */
package com.bratavio.core;

public final class WhiteListEntry
{
	public WhiteListEntry()
	{
	}

	public WhiteListEntry(String uid, String phoneNumber, boolean nonNumeric)
	{
		// A null uid becomes empty, as in setUid; the no-argument constructor leaves it null until
		// it is set.
		if (uid != null)
		{
			this.uid = uid;
		}
		else
		{
			this.uid = "";
		}
		this.phoneNumber = phoneNumber;
		this.nonNumeric = nonNumeric;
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

	private boolean nonNumeric;

	public final void setNonNumeric(boolean nonNumeric)
	{
		this.nonNumeric = nonNumeric;
	}

	public final boolean isNonNumeric()
	{
		return nonNumeric;
	}
}
