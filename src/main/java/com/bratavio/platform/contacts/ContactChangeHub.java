/*
 * Notifier whose construction starts a ContactObserver that forwards contact changes to it.
 */
package com.bratavio.platform.contacts;

import com.bratavio.filescan.Notifier;

final class ContactChangeHub extends Notifier
{
	ContactChangeHub()
	{
		new ContactObserver(this);
	}
}
