/*
 * Renders the folder picker's rows, one FolderEntry each, and reuses row views through a
 * FolderViewHolder stored as each view's tag. Constructing the adapter replaces the dialog's
 * checked array with one null slot per entry, so taps recorded for an earlier folder are dropped
 * each time loadFolder builds a new adapter. For each row, the checkbox shows the user's recorded
 * tap if there is one, and otherwise the marked state captured when the folder was listed.
 */
package com.bratavio.platform.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

import java.util.ArrayList;

final class FolderListAdapter extends ArrayAdapter {

    final FolderPickerDialog owner;

    public FolderListAdapter(FolderPickerDialog dialog, Context context,
            java.util.ArrayList list) {
        super(context, R.layout.folder_entry, list);

        this.owner = dialog;
        // Boxed Boolean rather than boolean, so that null can mean the row has not been tapped
        // since this adapter was built.
        this.owner.checked = new Boolean[list.size()];
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        FolderViewHolder holder = null;

        if (view == null) {
            view = ((LayoutInflater) Main.appContext.getSystemService(
                        "layout_inflater"))
                    .inflate(R.layout.folder_entry, null);

            holder = new FolderViewHolder(this);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.nameView =(TextView) view.findViewById(R.id.tvFolder);
            holder.pathView = (TextView) view.findViewById(R.id.tvFolderPath);

            view.setTag(holder);

        } else {
            holder = (FolderViewHolder) view.getTag();
        }

        // A recycled holder still carries its previous row's position, so the position is
        // rewritten on every bind; FolderCheckListener writes to checked at this index.
        holder.position = position;

        FolderEntry entry = (FolderEntry) this.owner.folderEntries.get(position);

        holder.nameView = (TextView) view.findViewById(R.id.tvFolder);
        holder.nameView.setText(entry.name);
        holder.nameView.setTextAppearance(this.owner.activity,
            R.style.DialogEntryText);
        holder.pathView.setText(entry.path);
        holder.pathView.setTextAppearance(this.owner.activity,
            R.style.DialogSubEntryText);

        CheckBox box = (CheckBox) view.findViewById(R.id.checkBox);
        ViewStyler.applyViewStyle(box);

        box.setTag(Integer.valueOf(position));
        // Each bind attaches a fresh listener that captures this row's entry and holder, replacing
        // the one left over from the view's previous row.
        box.setOnClickListener(new FolderCheckListener(this, entry, holder));

        // Example: if entry.selected is true but the user has unticked the row, checked[i] is
        // FALSE and the box shows unticked.
        if (this.owner.checked[holder.position] != null) {
            holder.checkBox.setChecked(this.owner.checked[holder.position]);
        } else {
            holder.checkBox.setChecked(entry.selected);
        }

        return view;
    }

}
