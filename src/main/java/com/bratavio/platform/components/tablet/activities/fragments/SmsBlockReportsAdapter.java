package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

/**
 * Adapter for the SMS block logs list.
 * 
 */
public final class SmsBlockReportsAdapter extends ArrayAdapter<AntiSpamLabels>
		implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Reference to the SMS reports fragment
	 */
	final FrgSmsBlockReports fragment;
	/**
	 * Context of the fragment
	 */
	private final Context context;

	/**
	 * List of SMS block logs
	 */
	ArrayList<AntiSpamLabels> mItems;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context of the container view
	 * @param items
	 *            List of SMS block logs
	 */
	public SmsBlockReportsAdapter(FrgSmsBlockReports fragment,
			Context context, ArrayList items) {
		// mItems is the same list given to the superclass. The fragment's checkedStates must keep
		// one entry per item.
		super(context, R.layout.tablet_sms_block_reports_list_item, items);

		this.fragment = fragment;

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

		// Each call inflates a fresh row and ignores convertView, so the tag lookup normally finds
		// no holder and a new one is built.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(
				R.layout.tablet_sms_block_reports_list_item, parent, false);

		SmsBlockViewHolder holder = (SmsBlockViewHolder) rowView.getTag();

		if (null == holder) {
			holder = new SmsBlockViewHolder(fragment, rowView);
			rowView.setTag(holder);
		}

		// Falls back to the sender only when the contact name is null. An empty name is shown as
		// it is.
		String sStore = mItems.get(position).getContactName();
		if (sStore == null) {
			sStore = mItems.get(position).getSender();
		}
		holder.contactName.setText(sStore);

		holder.smsDate.setText(mItems.get(position).getFormattedDate());
		holder.smsBody.setText(mItems.get(position).getBody());

		// The checked state is applied before the listener is attached, so binding does not count
		// as a user change. A missing or null entry in checkedStates fails on unboxing.
		holder.selectBox.setChecked((Boolean) fragment.checkedStates
				.get(position));
		holder.selectBox.setOnCheckedChangeListener(this);
		// onCheckedChanged reads this tag back as the index into checkedStates.
		holder.selectBox.setTag(position);

		/* Handling bold for unhandled log item, for tablet only */
		TextView textView = (TextView) rowView.findViewById(R.id.tv_contactName);
		// tv_contactName is the same view held as holder.contactName. Handled entries use the
		// normal style and unhandled ones the bold style.
		if(mItems.get(position).isHandled()) {
			// Remove Bold
			textView.setTextAppearance(fragment.getActivity(),
					R.style.TabletReportText);
		} else {
			// Make text Bold
			textView.setTextAppearance(fragment.getActivity(),
					R.style.TabletReportTextBold);
		}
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

		// The count never rises above getCount(). Dropping below zero calls resetSelection().
		if (isChecked) {
			if (fragment.selectedCount < getCount()) {
				fragment.selectedCount++;
			}
		} else {
			fragment.selectedCount--;
			if (fragment.selectedCount < 0) {
				fragment.resetSelection();
			}
		}
		fragment.checkedStates.set((Integer) buttonView.getTag(), isChecked);

		// Select-all is checked only when every row is selected, for example 4 of 4.
		if (fragment.selectedCount == getCount()) {
			fragment.selectAllCheckBox.setChecked(true);
		} else {
			fragment.selectAllCheckBox.setChecked(false);
		}
	}
}
