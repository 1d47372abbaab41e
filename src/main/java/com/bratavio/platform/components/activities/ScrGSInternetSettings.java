/*
 * Lets the user pick one of three network options (any network, Wi-Fi or 3G) as radio rows and
 * stores the choice in GeneralSettings. populateList reads the stored code into selectedNetworks
 * and rebuilds the list. A tap marks one row, writes its code, and rebuilds again.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.ArrayList;

public class ScrGSInternetSettings extends SettingsListBaseClass implements AdapterView.OnItemClickListener
{
	private String[] headings;
	private String[] subheadings;
	/**
	 * Row order is any network, Wi-Fi, 3G. The stored codes for these rows are 1, 2 and 3, so code
	 * 3 selects index 2.
	 */
	private boolean[] selectedNetworks;
	
	private void populateList() 
	{
		setTitle(getString(R.string.title_internet_settings)); 
		
		headings = new String[] {
				getString(R.string.list_any_network_heading),
				getString(R.string.list_wifi_heading), 
				getString(R.string.list_3G_heading),
		};
 
		subheadings = new String[] {
				getString(R.string.list_any_network_subheading),
				getString(R.string.list_wifi_subheading),
				getString(R.string.list_3G_subheading),
		};
		
		int internetSetting = GeneralSettings.getInstance().getInternetSettings();
		
		if ( internetSetting == 1 ) 
		{
			selectedNetworks = new boolean[] { true, false, false };
		} 
		else if ( internetSetting == 3 ) 
		{
			selectedNetworks = new boolean[] { false, false, true };
		} 
		else if ( internetSetting == 2 ) 
		{
			selectedNetworks = new boolean[] { false, true, false };
		} 
		
		ArrayList listItems = new ArrayList();
		ListItem listItem;
		Object[] listItemParams;
		
		for (int i = 0; i < headings.length; i++) 
		{
			listItemParams = new Object[]{ headings[i], subheadings[i], selectedNetworks[i] };
			listItem = new ListItem(ListItemType.DOUBLETEXT_RADIOBUTTON, listItemParams);
			
			listItems.add(listItem);
		}
		
		listAdapter = new SettingsListAdapter(this, this, listItems);
		listView = (ListView) findViewById(R.id.mainlist);
		listView.setAdapter(listAdapter); 
		listView.setOnItemClickListener(this);
	}

	@Override
	protected final void onItemTagClicked(int index) 
	{
		// Only the tapped index becomes true. For example, tapping row 1 stores code 2.
		for (int i = 0; i < selectedNetworks.length; i++) 
		{
			if ( index == i) 
			{
				selectedNetworks[i] = true;
			} 
			else 
			{
				selectedNetworks[i] = false;
			}
		}
		
		if ( selectedNetworks[0] ) 
		{
			GeneralSettings.getInstance().setInternetSettings( 1 );
		} 
		else if ( selectedNetworks[1] ) 
		{
			GeneralSettings.getInstance().setInternetSettings( 2 );
		}
		else if ( selectedNetworks[2] ) 
		{
			GeneralSettings.getInstance().setInternetSettings( 3 );
		}
		
		// Rebuilds from the new selection so the radio buttons show what was stored.
		populateList();
	}
	
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);

		populateList();
	}

	public void onItemClick(AdapterView parent, View view, int index, long id) 
	{
		onItemTagClicked(index);
	}
}
