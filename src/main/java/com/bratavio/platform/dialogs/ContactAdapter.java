/*
 * List adapter that shows the owning chooser's labels, one contact_entry row per contact.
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

final class ContactAdapter extends ArrayAdapter {
	final ContactChooser owner;

	public ContactAdapter(ContactChooser owner, Context context, ArrayList contacts) {
		super(context, R.layout.contact_entry, contacts);
		this.owner = owner;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) 
	{
		View view = v;
		// A recycled row is reused, and a new one is inflated only when the list passes none.
		if (view == null) {
			final LayoutInflater vi = (LayoutInflater)Main.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.contact_entry, null);
		}
		// A position past the end of labels leaves the row's earlier text in place.
		if (position < this.owner.labels.size()) {
			final String label = (String)this.owner.labels.get(position);
			final TextView text = (TextView) view.findViewById(R.id.playlist_entry);
			text.setText(label);
			// The text style is applied through the chooser's context, which show sets.
			text.setTextAppearance(this.owner.context, R.style.DialogEntryText);
		}
		return view;
	}
}
