/*
 * Caches the file name, location, icon and checkbox views of one exclusion-file row, each found
 * once by id in the given row view, along with the FrgAvExclusionFilesContent it was built for. A
 * missing id leaves that field null.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public final class ExclusionFileViewHolder
{
	final FrgAvExclusionFilesContent content;
	ImageView icon;
	TextView fileName;
	TextView location;
	CheckBox checkBox;

	public ExclusionFileViewHolder(final FrgAvExclusionFilesContent containerClass, View itemView)
	{
		content = containerClass;
		fileName = (TextView) itemView.findViewById(R.id.tv_filesName);
		location = (TextView) itemView.findViewById(R.id.tv_filesLocation);
		icon = (ImageView) itemView.findViewById(R.id.iv_filesIcon);
		checkBox = (CheckBox) itemView.findViewById(R.id.cb_selectFile);
	}
}
