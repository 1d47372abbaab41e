/*
 * Mutable pair of an int code and an Object payload; before any setter runs, they are 0 and null.
 */
package com.bratavio.platform.components.tablet.activities.helper;

public final class ResultHolder
{
	private int code;
	private Object payload;

	public final int getCode()
	{
		return code;
	}

	public final void setCode(int code)
	{
		this.code = code;
	}

	public final void setPayload(Object payload)
	{
		this.payload = payload;
	}

	public final Object getPayload()
	{
		return this.payload;
	}
}
