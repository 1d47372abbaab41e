/*
 * Binds quarantined file entries to checkable rows and keeps the fragment's selection state in
 * step with user taps. getView builds each row from the entry at that position and the fragment's
 * checkedFlags. onCheckedChanged updates the fragment's selectedCount, the flag at the tapped
 * row's position and the select-all box. checkedFlags must hold one Boolean per entry, at the same
 * positions as mItems.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.bratavio.quarantine.QuarantineEntry;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Adapter for the quarantined files list.
 * 
 */
public final class QuarantineListAdapter extends
		ArrayAdapter<QuarantineEntry> implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Reference to the quarantine list fragment
	 */
	final FrgToolsQuarantineList fragment;
	
	/**
	 * Context of the fragment
	 */
	private final Context context;

	/**
	 * List of QuarantineEntry
	 */
	ArrayList<QuarantineEntry> mItems;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of the container view
	 * @param items
	 *            List of QuarantineEntry
	 * @param quarantineList
	 * 				Reference to the quarantine list fragment
	 */
	public QuarantineListAdapter(FrgToolsQuarantineList quarantineList,
									Context context, ArrayList items) {
		// The same list is handed to ArrayAdapter and kept in mItems, so both see any change made
		// to it.
		super(context, R.layout.tablet_qnt_list_item, items);
		
		this.fragment = quarantineList;
		this.context = context;
		mItems = items;
	}

	/**
	 * Return the count of list items
	 * 
	 * @return count as integer
	 */
	@Override
	public final int getCount() {
		// Counts mItems directly; the selection code below compares selectedCount against this
		// value.
		return mItems.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so each call inflates and binds a new row.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tablet_qnt_list_item,
				parent, false);

		// A holder is created and tagged onto the row when the row has none.
		QuarantineViewHolder holder = (QuarantineViewHolder) rowView.getTag();

		if (null == holder) {
			holder = new QuarantineViewHolder(rowView);
			rowView.setTag(holder);
		}

		// Extract file name
		String filePath = mItems.get(position).getOldFilePath();
		// Keeps the text after the last '/', e.g. "/sdcard/a.apk" gives "a.apk"; with no '/'
		// lastIndexOf returns -1, so the whole path is kept.
		String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);

		//Format and display text on screen
		SpannableString sbPath = new SpannableString(
				fragment.getString(
						R.string.lbl_av_file_path) + filePath);
		// Bold always covers the first 10 characters of label plus path, whatever the label's
		// length.
		sbPath.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
				0, 10, 0);
		SpannableString sbDate = new SpannableString(
				fragment.getString(R.string.lbl_av_date)
						+ DateUtils.formatDate(mItems.get(position).getBackupTime(),
								DateFormat.MEDIUM));
		// Bold covers the first 5 characters of the date line.
		sbDate.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				5, 0);
		SpannableString sbName = new SpannableString(
				fragment.getString(R.string.lbl_av_malware)
						+ mItems.get(position).getMalwareName());
		// Bold covers the first 8 characters of the malware line.
		sbName.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				8, 0);

		holder.fileName.setText(fileName);
		holder.filePath.setText(sbPath);
		holder.date.setText(sbDate);
		holder.malware.setText(sbName);
		
		// Unboxes the stored flag for this position.
		holder.selectBox.setChecked((Boolean) fragment.checkedFlags
				.get(position));
		// The listener is attached only after setChecked, so setting the initial state does not
		// change the selection count.
		holder.selectBox.setOnCheckedChangeListener(this);
		holder.selectBox.setTag(position);

		return rowView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CompoundButton$OnCheckedChangeListener#onCheckedChanged
	 * (android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		// Checking raises the count but never past getCount(); e.g. with 3 items and a count of 3
		// it stays 3.
		if (isChecked) {
			if (fragment.selectedCount < getCount()) {
				fragment.selectedCount++;
			}
		} else {
			// Unchecking lowers the count, and if it falls below zero the fragment's
			// resetSelection is called.
			fragment.selectedCount--;
			if (fragment.selectedCount < 0) {
				fragment.resetSelection();
			}
		}
		// The tag holds the row position set in getView, so the flag is stored at that index.
		fragment.checkedFlags.set((Integer) buttonView.getTag(), isChecked);

		// With 3 items and a count that reaches 3, select-all is checked; any other count clears
		// it.
		if (fragment.selectedCount == getCount()) {
			fragment.selectAllBox.setChecked(true);
		} else {
			fragment.selectAllBox.setChecked(false);
		}
	}

}
