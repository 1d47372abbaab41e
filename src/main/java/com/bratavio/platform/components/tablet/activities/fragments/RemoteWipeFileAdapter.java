/*
 * Binds RemoteWipeItem entries to rows that show a folder or file icon, the path and a checkbox,
 * and keeps wipe.selectedCount on the owning FrgAtRemoteWipe matched to the checked boxes. getView
 * inflates a new row for each position, fills a RemoteWipeViewHolder and tags the checkbox with
 * its position. onCheckedChanged uses the tag to set checked on the item, recomputes the shared
 * counter and checks wipe.selectAllBox only when all items are counted.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.platform.market.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for displaying the file and folder list.
 * 
 */
final class RemoteWipeFileAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Context of the java class.
     */
    private final Context context;

    /**
     * List of data objects for list view.
     */
    ArrayList items;

    /**
     * Owning fragment that holds the counter and the select-all box; it is also passed to each
     * view holder.
     */
    final FrgAtRemoteWipe wipe;

    /**
     * Constructor - Initialise members.
     * 
     * @param context - context of the java class
     * @param items - items of list view.
     */
    public RemoteWipeFileAdapter(final FrgAtRemoteWipe wipe, final Context context, final ArrayList items)
    {
        super(context, R.layout.tablet_dlg_at_wipe_list_entry_main_screen, items);
        this.wipe = wipe;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    /**
     * getView() override.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        final View row = inflater.inflate(R.layout.tablet_dlg_at_wipe_list_entry_main_screen, parent, false);

        RemoteWipeViewHolder holder = (RemoteWipeViewHolder) row.getTag();
        if (holder == null)
        {
            holder = new RemoteWipeViewHolder(wipe, row);
            row.setTag(holder);
        }
        // Each pass reads the item at position; a path that is missing on disk is not a directory,
        // so it shows the file icon.
        for (int index = 0; index < items.size(); ++index)
        {
            final File fileName = new File(((RemoteWipeItem) getItem(position)).path);
            if (fileName.isDirectory())
            {
                holder.icon.setImageResource(R.drawable.tablet_ic_folder);
            }
            else
            {
                holder.icon.setImageResource(R.drawable.tablet_ic_file);
            }
        }
        // The row text is the item's full path.
        holder.fileName.setText(((RemoteWipeItem) getItem(position)).path);
        // The checked state is applied before the listener is set, so binding a row does not alter
        // the counter.
        holder.selection.setChecked(((RemoteWipeItem) getItem(position)).checked);
        holder.selection.setOnCheckedChangeListener(this);
        holder.selection.setTag(position);

        return row;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {

        // The counter is copied to a local, changed, then written back in each branch. Example:
        // with 6 items and a count of 5, checking gives 6 and unchecking gives 4.
        int selectedItems = wipe.selectedCount;
        ((RemoteWipeItem) getItem((Integer) buttonView.getTag())).checked = isChecked;
        if ((isChecked) && (selectedItems < getCount()))
        {
            selectedItems++;
            wipe.selectedCount = selectedItems;
        }
        else
        {
            wipe.selectedCount = --selectedItems;
            /*
             * If the selectedItems goes below zero, then the data is having some error.
             */
            if (selectedItems < 0)
            {
                // When the written-back value is negative, the fragment's handler is called with
                // the fragment.
                FrgAtRemoteWipe.handleSelectionUnderflow(wipe);                
            }
        }

        // Example: with 6 items, select-all is checked only when the counter reads 6.
        if (wipe.selectedCount == getCount())
        {
            wipe.selectAllBox.setChecked(true);
        }
        else
        {
            wipe.selectAllBox.setChecked(false);
        }
    }
}
