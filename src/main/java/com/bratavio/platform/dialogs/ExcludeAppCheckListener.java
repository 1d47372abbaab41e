/*
 * Handles a tap on one row's check box in the exclude-apps list. It flips that app's checked flag,
 * moves the dialog's selected count by one to match, refreshes the plural "apps selected"
 * subheading, and sets the box to the new flag.
 */
package com.bratavio.platform.dialogs;

import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;

/**
 * Toggles the selection of an app when its check box is tapped
 */
final class ExcludeAppCheckListener implements View.OnClickListener {

	final ExcludeAppsAdapter adapter;

	/**
	 * Fixed when the listener is made, so it stays correct only as long as the row keeps showing
	 * this position.
	 */
	final int position;
	final ExcludeAppViewHolder holder;

	ExcludeAppCheckListener(ExcludeAppsAdapter appsAdapter, int itemPosition,
			ExcludeAppViewHolder viewHolder) {
		adapter = appsAdapter;
		position = itemPosition;
		holder = viewHolder;
	}

	@Override
	public final void onClick(View view) {
		if (((AppInfo) adapter.getItem(position)).checked) {
			((AppInfo) adapter.getItem(position)).checked = false;
			adapter.owner.selectedCount--;
		} else {
			((AppInfo) adapter.getItem(position)).checked = true;
			adapter.owner.selectedCount++;
		}
		String quantity_string = adapter.owner.activity.getResources()
				.getQuantityString(R.plurals.apps_selected,
						adapter.owner.selectedCount,
						Integer.valueOf(adapter.owner.selectedCount));
		adapter.owner.subHeading.setText(quantity_string);

		holder.checkBox.setChecked(((AppInfo) adapter.getItem(position)).checked);
	}
}
