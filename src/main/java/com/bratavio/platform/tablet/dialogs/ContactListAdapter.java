/*
 * Backs the contact selector's list. Each AppEntry becomes a row with a checkbox, a title from its
 * package name and a subtitle from its process name. Rows are recycled through a ContactViewHolder
 * kept in the view tag. Every bind attaches a new ContactCheckClickListener for that position, so
 * checkbox clicks update the entry's flag and the selector's selected set.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppEntry;

import java.util.ArrayList;

/**
 * @see DlgFrgContactSelector
 */
final class ContactListAdapter extends ArrayAdapter<AppEntry> {
	/**
	 * Owning dialog; it supplies the activity for inflation and the selected collection the row
	 * listeners change.
	 */
	final DlgFrgContactSelector	selector;

	public ContactListAdapter(final DlgFrgContactSelector selector, final Context activityContext, final ArrayList<AppEntry> result) {
		super(activityContext, R.layout.tablet_latest_contact_entry, result);
		this.selector = selector;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

		// reuse views
		View rowView = convertView;
		// to check the tag of the view
		ContactViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered, and its holder caches the three
		// child views. A recycled row reuses the holder stored in its tag.
		if (rowView == null) {
			// inflate the view
			final LayoutInflater inflater = this.selector
					.getActivity()
					.getLayoutInflater();
			rowView = inflater.inflate(R.layout.tablet_latest_contact_entry, null);
			viewHolder = new ContactViewHolder(this);
			viewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.tablet_latest_contact_checkbox1);
			viewHolder.titleText = (TextView) rowView.findViewById(R.id.tablet_latest_contact_textView1);
			viewHolder.subtitleText = (TextView) rowView.findViewById(R.id.tablet_latest_contact_textView2);

			rowView.setTag(viewHolder);
		}
		else
			viewHolder = (ContactViewHolder) rowView.getTag();
		((CheckBox) rowView.findViewById(R.id.tablet_latest_contact_checkbox1)).setOnClickListener(new ContactCheckClickListener(this, position, viewHolder));

		// fill data

		final AppEntry currentEntry = this.getItem(position);

		viewHolder.titleText.setText(currentEntry.getPackageName());
		viewHolder.subtitleText.setText(currentEntry.getProcessName());
		// The checkbox is set from the entry's flag on every bind, because a recycled row may
		// still show another entry's state.
		viewHolder.checkBox.setChecked(currentEntry.getFlagged());

		// A null or empty package name hides the title line. The VISIBLE branch is needed because
		// a recycled row may have been hidden for an earlier entry.
		if (currentEntry.getPackageName() == null || currentEntry.getPackageName().length() == 0)
			viewHolder.titleText.setVisibility(View.GONE);
		else
			viewHolder.titleText.setVisibility(View.VISIBLE);
		return rowView;
	}
}
