/*
 * Exposes one eagerly created DeltaListModule through getInstance and adds no other members.
 */
package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class DeltaListModule extends Notifier
{
	private static final DeltaListModule instance = new DeltaListModule();

	public static final DeltaListModule getInstance()
	{
		return instance;
	}

}
