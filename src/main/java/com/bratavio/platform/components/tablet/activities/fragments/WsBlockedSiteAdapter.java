package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratavio.platform.components.tablet.activities.helper.ToggleState;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.util.List;

/**
 * Adapter for the user-blacklisted and whitelisted sites lists
 *
 */
final class WsBlockedSiteAdapter extends ArrayAdapter<ToggleState> implements
		CompoundButton.OnCheckedChangeListener {

	/** Reference to the Base loader */
	final FrgWsBaseLoader loader;

	/** Context of the fragment */
	private Context context;

	/** List of name-value pairs for the sites */
	List items;

	/**
	 * Constructor
	 * 
	 * @param loader
	 *            Reference to the Base loader
	 * @param context
	 *            Context of the fragment
	 * @param items
	 *            List of name-value pairs for the sites
	 */
	public WsBlockedSiteAdapter(FrgWsBaseLoader loader, Context context,
			List items) {
		super(context, R.layout.tablet_ws_blocked_site_list_item, items);
		
		this.loader = loader;
		// visibleCount is taken once, here. Select-all compares against this size, so later
		// changes to items are not reflected.
		loader.visibleCount = items.size();
		this.context = context;
		this.items = items;
	}

	/**
	 * Return the count of list items
	 * 
	 * @return count as integer
	 */
	@Override
	public final int getCount() {
		return items.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		final ToggleState rowObj = getItem(position);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(
				R.layout.tablet_ws_blocked_site_list_item, parent, false);
		
		final TextView textUrl = (TextView) rowView
				.findViewById(R.id.tv_website_url);
		textUrl.setText(rowObj.getLabel());
		
		final CheckBox selectWebSite = (CheckBox) rowView
				.findViewById(R.id.cb_select_website);
		// The box is checked before the listener is attached, so binding neither counts toward
		// selectedCount nor toggles the flag.
		selectWebSite.setChecked(rowObj.getFlag());
		selectWebSite.setOnCheckedChangeListener(this);
		// The row object itself is the tag, and onCheckedChanged toggles its flag.
		selectWebSite.setTag(rowObj);

		/* Disabling the view according to the lock state and the type of list */
		if (loader.excludeMode) {
			// Rows are disabled only for the exclude list, and only while category restriction is
			// off.
			if (!loader.excludeSettings.isRestrictCategory()) {
				ViewGroup wsListItemRoot = (ViewGroup) rowView
						.findViewById(R.id.ws_list_item_root);
				UiHelper.setChildrenEnabled(wsListItemRoot, false);
			}
		}
		return rowView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.CompoundButton$OnCheckedChangeListener#onCheckedChanged
	 * (android.widget.CompoundButton, boolean)
	 */
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {

		if (isChecked) {
			// There is no cap here: selectedCount moves by one per change. Select-all is checked
			// only when the count equals visibleCount, for example 3 of 3.
			loader.selectedCount++;
		} else {
			loader.selectedCount--;
		}

		boolean isAllSelected = (loader.selectedCount == loader.visibleCount);

		final CheckBox selectAll = (CheckBox) loader.rootView
				.findViewById(R.id.cbSelectAllSites);
		selectAll.setChecked(isAllSelected);

		final ToggleState rowObj = (ToggleState) buttonView.getTag();
		// toggleFlag flips the flag rather than setting it to isChecked. The flag matches the box
		// only while each change flips it away from the bound state.
		rowObj.toggleFlag();
	}
}
