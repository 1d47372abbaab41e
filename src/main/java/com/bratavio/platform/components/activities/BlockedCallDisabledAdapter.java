package com.bratavio.platform.components.activities;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Adapter whose items are all disabled.
 */
final class BlockedCallDisabledAdapter extends ArrayAdapter {

	/**
	 * Parent Activity
	 */
	final ScrCbBlockedCall call;

	/**
	 * Starts with no items. Entries must be added to the adapter later.
	 */
	BlockedCallDisabledAdapter(final ScrCbBlockedCall aCall,
			final Context context, final int textViewResourceId) {
		super(context, textViewResourceId);
		call = aCall;
	}

	/**
	 * @return <code>false</code>, no item can be selected
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		// With both methods returning false, rows are shown but taps and selection are ignored.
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
