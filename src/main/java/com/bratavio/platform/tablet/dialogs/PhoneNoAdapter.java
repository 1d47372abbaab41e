/*
 * Adapter that shows one phone number per row in the phone number selector.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

final class PhoneNoAdapter extends ArrayAdapter
{

	public PhoneNoAdapter(DlgFrgPhoneNoSelector dialogFragment, Context context, ArrayList phoneNumbers)
	{
		super(context, R.layout.contact_entry, phoneNumbers);
		owner = dialogFragment;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are inflated once with no parent and then reused; the text view is looked up on
		// every bind because no holder is cached.
		if(convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater)Main.appContext.getSystemService("layout_inflater");
			convertView = inflater.inflate(R.layout.tablet_single_entry_list_layout, null);
		}
		// Text comes from the dialog's phoneNumbers list rather than through getItem; a position
		// past its end leaves the row's previous text in place.
		if(position < owner.phoneNumbers.size())
		{
			String phoneNo = (String)owner.phoneNumbers.get(position);
			TextView txtPhoneNo = (TextView)convertView.findViewById(R.id.txtPhoneNo);
			txtPhoneNo.setText(phoneNo);
		}
		return convertView;
	}

	final DlgFrgPhoneNoSelector owner;
}
