/*
 * Turns the owner dialog's contact strings into rows of the contact_entry layout. A row is
 * inflated only when no convertView is handed in, otherwise the old one is reused. The text is
 * read from owner.contacts rather than from the adapter's own items, and a position past the end
 * of that list returns the reused row unchanged.
 */
package com.bratavio.platform.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

final class ContactListAdapter extends ArrayAdapter 
{
	private final ContactListDialog owner;
	
	@SuppressWarnings("unchecked")
	public ContactListAdapter(ContactListDialog owner, Context context, ArrayList items) 
	{
		super (context, R.layout.contact_entry, items);
		this.owner = owner;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{         
		View row = convertView;
		if (row == null) 
		{
			LayoutInflater inflater = (LayoutInflater)Main.appContext.getSystemService ("layout_inflater");        


			// Inflated with a null parent, so the root layout parameters from the XML are not
			// applied to the row.
			row = inflater.inflate (R.layout.contact_entry, null);
		}
		if (position < owner.contacts.size ()) 
		{
			String item = (String)owner.contacts.get (position);
			
			TextView tvItem = (TextView)row.findViewById (R.id.playlist_entry);
			tvItem.setText (item);

		
			tvItem.setTextAppearance(owner.activity,
					R.style.DialogEntryText);
			

			
		}

		return row;
	}


}
