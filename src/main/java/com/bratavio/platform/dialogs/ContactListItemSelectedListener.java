/*
 * Records the selected row in the dialog's selectedIndex and asks the adapter to redraw; nothing
 * goes back to the activity until a row is clicked.
 */
package com.bratavio.platform.dialogs;

import android.view.View;
import android.widget.AdapterView;

final class ContactListItemSelectedListener implements AdapterView.OnItemSelectedListener 
{
	private final ContactListDialog owner;
	
	ContactListItemSelectedListener(ContactListDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		owner.selectedIndex = position;   
		owner.adapter.notifyDataSetChanged();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		// ignore
	}	
}
