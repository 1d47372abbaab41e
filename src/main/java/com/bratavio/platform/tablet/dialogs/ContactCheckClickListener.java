/*
 * Toggles one contact row. It flips the AppEntry's flagged state, adds the entry to or removes it
 * from the selector's selected collection in step, then sets the row's checkbox from the new flag.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

/**
 * @see DlgFrgContactSelector
 */
final class ContactCheckClickListener implements View.OnClickListener {
	final ContactListAdapter	adapter;
	final int					position;
	final ContactViewHolder		holder;

	ContactCheckClickListener(final ContactListAdapter adapter, final int position, final ContactViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public final void onClick(final View v) {
		// The entry's flag, not the checkbox state, decides the direction, so the selected
		// collection follows the model.
		if (this.adapter
				.getItem(this.position)
				.getFlagged()) {
			this.adapter.selector.selected.remove(this.adapter.getItem(this.position));
			this.adapter
					.getItem(this.position)
					.setFlagged(false);
		}
		else {
			this.adapter.selector.selected.add(this.adapter.getItem(this.position));
			this.adapter.getItem(this.position)
					.setFlagged(true);
		}
		// Setting the checkbox from the flag keeps the view in line with the entry, whatever the
		// checkbox toggled to on its own.
		this.holder
				.checkBox
				.setChecked(this.adapter
						.getItem(this.position)
						.getFlagged());
	}
}
