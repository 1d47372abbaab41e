/*
 * List adapter for one folder level of the file browser, backed by the given entry list, so sort()
 * reorders that same list. currentPath is the folder being shown and depth counts levels below the
 * mount roots, 0 at the root; whoever creates the adapter sets both, and the back and click
 * handlers read them. Each row is inflated once and its views are kept in a ViewHolder tag.
 */
package com.bratavio.platform.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.market.R;

import java.io.File;
import java.util.ArrayList;

final class FileListAdapter extends ArrayAdapter {
    final ExcludeFilesDialog owner;

    private final Context context;
    /**
     * The same list instance the ArrayAdapter was built on.
     */
    ArrayList entries;
    String currentPath = null;

    int depth = 0;

    public FileListAdapter(ExcludeFilesDialog owner, Context context, ArrayList entries) {
        super(context, R.layout.phone_file_folder_list_entry, entries);
        this.owner = owner;
        this.context = context;
        this.entries = entries;
    }

    public final String getCurrentPath() {
        return this.currentPath;
    }

    public final void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * A recycled row may show a different entry, so the checkbox listener is replaced on every
     * bind and the checkbox state is reset from entry.selected.
     */
    public final View getView(int position, View convertView, ViewGroup parentGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.phone_file_folder_list_entry, parentGroup, false);

            viewHolder = new ViewHolder(this);
            viewHolder.checkBox = ((CheckBox) convertView.findViewById(R.id.cb_selection));
            viewHolder.nameView = ((TextView) convertView.findViewById(R.id.tv_file_name));
            viewHolder.pathView = ((TextView) convertView.findViewById(R.id.tv_file_path));
            viewHolder.iconView = ((ImageView) convertView.findViewById(R.id.iv_folder_icon));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileEntry entry = (FileEntry) getItem(position);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_selection);
        checkBox.setOnClickListener(new SelectionClickListener(this, entry));

        viewHolder.nameView.setText(entry.name);
        // Shows the full path: the parent, a separator, then the name.
        viewHolder.pathView.setText(entry.parentPath + File.separator + entry.name);
        viewHolder.checkBox.setChecked(entry.selected);

        for (int i = 0; i < this.entries.size(); i++) {
            // A folder icon for directories, a page icon for files.
            if (entry.directory)
                viewHolder.iconView.setImageResource(R.drawable.ic_folder);
            else {
                viewHolder.iconView.setImageResource(R.drawable.ic_page);
            }
        }
        return convertView;
    }
}
