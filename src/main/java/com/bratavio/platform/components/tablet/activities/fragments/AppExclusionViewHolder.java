package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Holder for widgets on list view of excluded apps.
 * 
 */
public final class AppExclusionViewHolder
{
    /**
     * Reference of name text view object in view tag.
     */
    TextView appName;

    /**
     * Reference of location text view object in view tag.
     */
    TextView appLocation;

    /**
     * Holder for application icon.
     */
    ImageView appIcon;

    /**
     * Holder for check box.
     */
    CheckBox selection;

    /**
     * Constructor - Initialise references of all widgets.
     * 
     * @param row - reference of view.
     */
    public AppExclusionViewHolder(final View row)
    {
        // The ids must exist in tablet_av_app_exclusion_list_item. A missing id leaves the field
        // null, and getView fails when it uses it.
        appName = (TextView) row.findViewById(R.id.tv_appName);
        appLocation = (TextView) row.findViewById(R.id.tv_appLocation);
        appIcon = (ImageView) row.findViewById(R.id.iv_appIcon);
        selection = (CheckBox) row.findViewById(R.id.cb_selectApp);
    }
}
