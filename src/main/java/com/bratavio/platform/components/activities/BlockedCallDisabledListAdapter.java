package com.bratavio.platform.components.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter over a string array whose items are all disabled.
 */
final class BlockedCallDisabledListAdapter extends ArrayAdapter {

	/**
	 * Parent Activity
	 */
	final ScrCbBlockedCall call;

	/**
	 * The given strings become the adapter's items.
	 */
	BlockedCallDisabledListAdapter(final ScrCbBlockedCall theCall,
			final Context context, final int textViewResourceId, final String[] strings) {
		super(context, textViewResourceId, strings);
		call = theCall;
	}

	/**
	 * @return <code>false</code>, no item can be selected
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		// Returning false from both methods keeps every row visible but not clickable or
		// selectable.
		return false;
	}

	/**
	 * @return <code>false</code>, no item can be selected
	 */
	@Override
	public final boolean isEnabled(final int position) {
		return false;
	}
}
