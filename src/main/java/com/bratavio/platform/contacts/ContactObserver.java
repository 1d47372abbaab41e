/*
 * Content observer that reports each change to the contacts Data table to its ContactChangeHub. It
 * registers itself in the constructor, and because its Handler uses the main looper, onChange runs
 * on the main thread.
 */
package com.bratavio.platform.contacts;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.bratavio.platform.Main;

final class ContactObserver extends ContentObserver
{
	final ContactChangeHub owner;

	public ContactObserver(final ContactChangeHub owner)
	{
		super(new Handler(Looper.getMainLooper()));
		this.owner = owner;
		Main.appContext.getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, false, this);
	}

	@Override
	public final void onChange(final boolean selfChange)
	{
		this.owner.handle(20, null);
	}
}
