/*
 * Turns a tap on a chooser row into a selection and confirms it at once, so one tap both picks a
 * contact and closes the dialog.
 */
package com.bratavio.platform.dialogs;

import android.view.View;
import android.widget.AdapterView;

import com.bratavio.platform.ui.ContactInfo;

import java.util.ArrayList;

public final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ContactChooser owner;
	ArrayList contacts = null;
	
	public ContactItemClickListener(ContactChooser owner, final ArrayList contacts) {
		this.owner = owner;
		this.contacts = contacts;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		this.owner.selectedIndex = position;
		// A fresh list is built on each tap, and index 0 must be the type because confirmSelection
		// casts it to ContactType.
		this.owner.selectedDetails = new ArrayList(3);
		this.owner.selectedDetails.add(((ContactInfo)this.owner.contacts.get(this.owner.selectedIndex)).type);
		this.owner.selectedDetails.add(((ContactInfo)this.owner.contacts.get(this.owner.selectedIndex)).summary);
		this.owner.selectedDetails.add(((ContactInfo)this.owner.contacts.get(this.owner.selectedIndex)).link);
		this.owner.confirmSelection();
	}
}
