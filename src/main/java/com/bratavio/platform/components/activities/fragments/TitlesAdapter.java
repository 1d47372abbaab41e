/*
 * Feeds a fixed array of title strings into a list, drawing every row white on a menu-panel
 * background. When the host fragment reports its choice as locked, rows the host lists as blocked
 * and placed after the current choice are greyed out. Before that check a non-null blocked list is
 * replaced from the current choice: choice 0 blocks rows 1 and 2, choice 1 blocks row 2, and any
 * other choice keeps the host's list.
 */
package com.bratavio.platform.components.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratavio.platform.market.R;

import java.util.ArrayList;

public final class TitlesAdapter extends BaseAdapter {

	String[] titles;
	Context context = null;
	private TitlesFragment host;

	public TitlesAdapter(Context context, TitlesFragment host, String[] mTitles) {
		titles = mTitles;
		this.context = context;
		this.host = host;
	}

	@Override
	public int getCount() {
		return ((titles == null) ? 0 : titles.length);
	}

	@Override
	public Object getItem(int pos) {
		return titles[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater
					.inflate(R.layout.phone_titles_list_item, null);
		}

		TextView headerTV = (TextView) convertView
				.findViewById(R.id.tv_titles_single_line_header);
		headerTV.setText(titles[pos]);
		convertView.setBackgroundDrawable(null);
		convertView.setBackgroundResource(R.drawable.tablet_menu_panel);
		headerTV.setTextColor(context.getResources().getColor(R.color.white));
		if (host.isChoiceLocked()) {
			ArrayList blockedItems = host.getBlockedItems();
			final int choice = host.getCurrentChoice();
			ArrayList arr = new ArrayList(0);

			if (blockedItems != null) {
				if (choice == 0) {
					arr.add(1);
					arr.add(2);
					host.setBlockedItems(arr);
				} else if (choice == 1) {
					arr.add(2);
					host.setBlockedItems(arr);
				}
				blockedItems = host.getBlockedItems();
			}

			// Example: choice 1 gives the blocked list [2], so row 2 turns grey while rows 0 and 1
			// stay white.
			if (blockedItems != null && blockedItems.contains(pos)
					&& pos > host.getCurrentChoice()) {
				headerTV.setTextColor(context.getResources().getColor(
						R.color.grey));
			}
		}
		return convertView;
	}

}
