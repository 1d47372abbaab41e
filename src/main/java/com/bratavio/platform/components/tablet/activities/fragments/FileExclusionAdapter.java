/*
 * Binds ExcludedFile entries to checkable rows that show a folder or file icon, the name and the
 * path, and keeps content.selectedCount on the owning FrgAvExclusionFilesContent in step with the
 * checkboxes. getView inflates a new row for each position, fills an ExclusionFileViewHolder and
 * tags the checkbox with its position. onCheckedChanged reads that tag back, writes selected on
 * the entry, adjusts the shared counter and checks content.selectAllBox only when every entry is
 * counted.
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
 * The adapter for file name, location and its selection state.
 * 
 */
final class FileExclusionAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Context of current class.
     */
    private final Context context;

    /**
     * List of files.
     */
    ArrayList items;

    /**
     * Owning fragment, also handed to each ExclusionFileViewHolder, which holds the counter and
     * the select-all box.
     */
    final FrgAvExclusionFilesContent content;

    /**
     * The constructor - Initialise context and items.
     * 
     * @param context - context of current class.
     * @param items - items to be set in adapter.
     */
    public FileExclusionAdapter(final FrgAvExclusionFilesContent content, final Context context, final ArrayList items)
    {
        // The list reference is given to ArrayAdapter and also kept in items, so getItem and
        // getCount see the same entries.
        super(context, R.layout.tablet_av_files_exclusion_list_item, items);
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
        // A new row is inflated on every call; convertView is not reused.
        final View row = inflater.inflate(R.layout.tablet_av_files_exclusion_list_item, parent, false);
        ExclusionFileViewHolder holder = (ExclusionFileViewHolder) row.getTag();
        if (holder == null)
        {
            holder = new ExclusionFileViewHolder(content, row);
            row.setTag(holder);
        }

        // Each pass looks at the entry at position, not at index; File.isDirectory returns false
        // for a path that does not exist, so such an entry shows the file icon.
        for (int index = 0; index < items.size(); ++index)
        {
            final File fileName = new File(((ExcludedFile) getItem(position)).path);

            if (fileName.isDirectory())
            {
                holder.icon.setImageResource(R.drawable.tablet_ic_folder);
            }
            else
            {
                holder.icon.setImageResource(R.drawable.tablet_ic_file);
            }

        }
        holder.fileName.setText(((ExcludedFile) getItem(position)).name);
        // The full path goes in the location view, beneath the name.
        holder.location.setText(((ExcludedFile) getItem(position)).path);
        // The checked state is set before the listener is attached, so binding a row does not
        // change selectedCount.
        holder.checkBox.setChecked(((ExcludedFile) getItem(position)).selected);
        holder.checkBox.setOnCheckedChangeListener(this);
        // onCheckedChanged uses this tag to find the ExcludedFile.
        holder.checkBox.setTag(position);

        return row;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
    {
        ((ExcludedFile) getItem((Integer) buttonView.getTag())).selected = isChecked;
        // Example: with 4 files and selectedCount 3, checking the last box raises the count to 4,
        // which then checks select-all below.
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
                // Below zero the counter no longer matches the checkboxes, so the fragment's
                // handler takes over.
                FrgAvExclusionFilesContent.handleSelectionUnderflow(content);
            }
        }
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
