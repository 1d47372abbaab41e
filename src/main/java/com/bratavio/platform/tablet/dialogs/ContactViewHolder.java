/*
 * Caches a contact row's checkbox and two text views, so ContactListAdapter can rebind a recycled
 * row without looking them up again.
 */
package com.bratavio.platform.tablet.dialogs;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * @see DlgFrgContactSelector
 * @see ContactListAdapter
 */
final class ContactViewHolder {
	final ContactListAdapter	adapter;

	ContactViewHolder(final ContactListAdapter adapter) {
		this.adapter = adapter;
	}

	CheckBox	checkBox;
	TextView	titleText;
	TextView	subtitleText;
}
