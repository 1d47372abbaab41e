/*
 * Builds the rows of a tablet menu from a string array and styles each row from the state of a
 * TabletFragment. The fragment's current choice is highlighted. When its selection is locked, rows
 * in its disabled list that come after the current choice are greyed. In the locked case the
 * adapter also rewrites that disabled list from the current choice whenever the fragment already
 * has one.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratavio.platform.market.R;

import java.util.ArrayList;

public final class TabletMenuListAdapter extends BaseAdapter
{
    String[] items;
    private TabletFragment fragment;
    Context context = null;


    public TabletMenuListAdapter(final Context context, final TabletFragment frag, final String[] dataArray)
    {
        items = dataArray;
        this.context = context;
        this.fragment = frag;
    }

    @Override
    public int getCount()
    {
        // A null array counts as an empty menu, though getItem would still fail on it.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(final int position)
    {
        return items[position];
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // Rows are reused, so the background and text color are reset below before the per-row
        // state is applied.
        if (convertView == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.tablet_listfragment_list_item, null);
        }

        final TextView label = (TextView) convertView.findViewById(R.id.tv_listfragment_list_item);
        label.setText(items[position]);
        convertView.setBackgroundDrawable(null);
        convertView.setBackgroundResource(R.drawable.tablet_menu_panel);
        label.setTextColor(context.getResources().getColor(R.color.white));

        if(fragment.isSelectionLocked())
        {
        	ArrayList lockedItems = fragment.getDisabledItems();
        	int currentIndex = fragment.getCurrentChoice();
			ArrayList<Integer> temp = new ArrayList<Integer>(0);
			if (null != lockedItems)
			{
				// Choice 0 disables rows 1 and 2, choice 1 disables row 2, and other choices leave
				// the list as it was.
				if (currentIndex == 0)
				{
					temp.add(1);
					temp.add(2);
					fragment.setDisabledItems(temp);
				}
				else if (currentIndex == 1)
				{
					temp.add(2);
					fragment.setDisabledItems(temp);
				}
				// Read again so the check below uses the list just stored.
				lockedItems = fragment.getDisabledItems();
			}
			// grey out locked items that come after the selected one
			if(null != lockedItems && lockedItems.contains(position)  && position > fragment.getCurrentChoice())
        	{
        		 // Example: choice 0 with the list [1, 2] greys rows 1 and 2; contains matches
        		 // because position is boxed to an Integer.
        		 label.setTextColor(context.getResources().getColor(R.color.grey));
        	}
        }
    	// Applied last, so the current row's colors override any grey set above.
    	if (position == fragment.getCurrentChoice())
    	{
    		convertView.setBackgroundResource(R.drawable.tablet_selected1_menu);        
    		label.setTextColor(context.getResources().getColor(R.color.tablet_selected_title_text_color));
    	}
        
        return convertView;
    }
}
