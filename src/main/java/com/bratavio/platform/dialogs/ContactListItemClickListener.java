/*
 * Returns the clicked row to the owning activity. The position is stored in the dialog and sent as
 * the data Uri of a result with code 111, and the dialog then passes control to the activity's
 * back handling.
 */
package com.bratavio.platform.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

public final class ContactListItemClickListener implements AdapterView.OnItemClickListener 
{	
	private final ContactListDialog owner;
	
	public ContactListItemClickListener(ContactListDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		owner.selectedIndex = position;
		
		Intent intentResult = new Intent();
		
		intentResult.setData(Uri.parse(""+owner.selectedIndex));
		
		owner.activity.setResult(111,intentResult);
		
		owner.onBackPressed();
		
	}	
}
