/*
 * Supplies an expandable list with one group, titled by the lbl_AT_how_to_wipe string, and one
 * child under it. Both rows are fixed layouts inflated through the fragment's inflater on each
 * call, so getGroup and getChild return the title and the empty child string, but the views do not
 * display them. All ids are plain positions.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.bratavio.platform.market.R;

public final class RemoteWipeExpandableAdapter extends BaseExpandableListAdapter
{

    private String howToWipeText;

	/**
	 * Fragment whose resources give the group title and whose inflater builds the rows; it must be
	 * attached when the constructor runs, since getResources is called there.
	 */
	final FrgAtRemoteWipe wipe;
    
    /**
     * Constructor - initialises list of strings
     */
    public RemoteWipeExpandableAdapter(final FrgAtRemoteWipe wipe)
    {
    	this.wipe = wipe;
    	howToWipeText = wipe.getResources().getString(R.string.lbl_AT_how_to_wipe);
    	// groups is filled here rather than at its declaration because its text needs the
    	// fragment's resources.
    	groups = new String[] { howToWipeText };
    }	

    /**
     * Array of strings for header/groups of list view.
     */
    private String[] groups;

    /**
     * Array of information shown in sub list view.
     */
    private String[][] children = { { "" } };

    // override super class methods
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition)
    {
        // Only groupPosition 0 with childPosition 0 exists; any other value throws
        // ArrayIndexOutOfBoundsException.
        return children[groupPosition][childPosition];
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
            final View convertView, final ViewGroup parent)
    {
        // return expanded child view
        return wipe.inflater.inflate(R.layout.tablet_at_wipe_expandable_list_row, null);
    }

    @Override
    public int getChildrenCount(final int groupPosition)
    {
        // Fixed at one child per group, matching the single entry in children.
        return 1;
    }

    @Override
    public Object getGroup(final int groupPosition)
    {
        return groups[groupPosition];
    }

    @Override
    public int getGroupCount()
    {
        return groups.length;
    }

    @Override
    public long getGroupId(final int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
            final ViewGroup parent)
    {
        // return expanded group view
        return wipe.inflater.inflate(R.layout.tablet_at_wipe_expandable_header, null);
    }

    @Override
    public boolean hasStableIds()
    {
        // The ids are the positions themselves, which stay stable because the arrays do not change
        // after construction.
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition)
    {
        // Together with areAllItemsEnabled returning false, this makes the child row not
        // selectable.
        return false;
    }

}
