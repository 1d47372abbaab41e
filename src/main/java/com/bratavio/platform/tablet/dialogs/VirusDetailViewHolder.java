/*
 * Looks up the three text views of a virus detail row once and keeps them, so the adapter fills
 * them without further findViewById calls.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public final class VirusDetailViewHolder
{

	public VirusDetailViewHolder(View view)
	{
		virusName = (TextView)view.findViewById(R.id.virus_name_value);
		fileLocation = (TextView)view.findViewById(R.id.file_location_keyvalue);
		actionTaken = (TextView)view.findViewById(R.id.action_taken_value);
	}

	TextView virusName;
	TextView fileLocation;
	TextView actionTaken;
}
