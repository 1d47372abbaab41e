/*
 * Binds a list of ExcludedApp entries to checkable rows and keeps a selected-item counter on the
 * owning FrgAvExclusionAppContent in step with the row checkboxes. getView inflates a row for each
 * position, fills it through an AppExclusionViewHolder and tags the checkbox with its position.
 * onCheckedChanged uses that tag to find the entry, stores the new state on it, moves
 * content.selectedCount up or down, and checks content.selectAllBox only when the counter equals
 * the item count. The adapter and the fragment share selectedCount, so it has to start out equal
 * to the number of entries already selected.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.market.R;

import java.util.ArrayList;

/**
 * Adapter class for displaying list of applications.
 * 
 * 
 */
public final class AppExclusionAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Context for the current and parent class.
     */
    private final Context context;

    /**
     * Array list of items to be displayed.
     */
    ArrayList items;

    /**
     * Owning fragment; its selectedCount and selectAllBox are read and written on every checkbox
     * change.
     */
    final FrgAvExclusionAppContent content;

    /**
     * Constructor - Initializes the member variables with variable passed.
     * 
     * @param context - context of parent class.
     * @param items - list of items to be displayed.
     */
    public AppExclusionAdapter(final FrgAvExclusionAppContent content, final Context context, final ArrayList items)
    {
        // The same list reference goes to ArrayAdapter and is kept in items, so getItem(position)
        // and getCount() read the same entries.
        super(context, R.layout.tablet_av_app_exclusion_list_item, items);
        this.content = content; 
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused; each call inflates a new row.
        final View row = inflater.inflate(R.layout.tablet_av_app_exclusion_list_item, parent, false);

        // A freshly inflated row normally carries no tag, so a holder is built and attached here.
        AppExclusionViewHolder holder = (AppExclusionViewHolder) row.getTag();
        if (holder == null)
        {
            holder = new AppExclusionViewHolder(row);
            row.setTag(holder);
        }

        holder.appName.setText(((ExcludedApp) getItem(position)).name);
        holder.appLocation.setText(((ExcludedApp) getItem(position)).location);
        holder.appIcon.setImageDrawable(((ExcludedApp) getItem(position)).icon);
        // setChecked runs before the listener is attached, so filling a new row does not count as
        // a toggle and leaves selectedCount alone.
        holder.selection.setChecked(((ExcludedApp) getItem(position)).selected);
        holder.selection.setOnCheckedChangeListener(this);
        // The position tag is how onCheckedChanged finds which ExcludedApp the box belongs to.
        holder.selection.setTag(position);

        return row;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {

        ((ExcludedApp) getItem((Integer) buttonView.getTag())).selected = isChecked;
        // Example: with 5 apps and selectedCount 2, checking a box gives 3 and unchecking gives 1.
        if ((isChecked) && (content.selectedCount < getCount()))
        {
            content.selectedCount = ++content.selectedCount;
        }
        else
        {
            content.selectedCount = --content.selectedCount;
            /*
             * If the selectedItems goes below zero, then the data is having some error.
             */
            if (content.selectedCount < 0)
            {
                // A negative counter means the counter and the checkboxes disagree, so the
                // fragment's handler is given the fragment to deal with it.
                FrgAvExclusionAppContent.handleSelectionUnderflow(content);
            }
        }
        // Select-all mirrors the counter: with 5 apps it is checked only when selectedCount is 5.
        if (content.selectedCount == getCount())
        {
            content.selectAllBox.setChecked(true);
        }
        else
        {
            content.selectAllBox.setChecked(false);
        }
    }
}
