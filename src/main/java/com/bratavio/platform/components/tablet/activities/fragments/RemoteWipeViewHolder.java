package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Caches the three row widgets so each is looked up once per row view. RemoteWipeFileAdapter
 * creates it and stores it as the row's tag.
 */
final class RemoteWipeViewHolder
{
    /**
     * Reference of file name text view object in view tag.
     */
    TextView fileName;

    /**
     * Holder for icon type.
     */
    ImageView icon;

    /**
     * Holder for check box.
     */
    CheckBox selection;

    final FrgAtRemoteWipe wipe;
    
    /**
     * Constructor - Initialise references of all widgets.
     * 
     * @param row - reference of view.
     */
    public RemoteWipeViewHolder(final FrgAtRemoteWipe wipe, final View row)
    {
    	// The ids must exist in tablet_dlg_at_wipe_list_entry_main_screen. findViewById returns
    	// null for a missing id, and getView then fails on use.
    	this.wipe = wipe;
        fileName = (TextView) row.findViewById(R.id.tv_file_name);
        icon = (ImageView) row.findViewById(R.id.iv_folder_icon);
        selection = (CheckBox) row.findViewById(R.id.cb_selection);
    }
}
