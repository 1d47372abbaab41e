/*
 * Confirms the contact selector. It hands the selected contacts and the checkOtherChecked flag to
 * the hosting TabletActivity for detailsLayoutId, then closes the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;
import android.widget.Toast;

import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
 * @see DlgFrgContactSelector
 */
final class ContactSelectorDoneListener implements View.OnClickListener {
	final DlgFrgContactSelector	selectorDialog;

	ContactSelectorDoneListener(final DlgFrgContactSelector selectorDialog) {
		this.selectorDialog = selectorDialog;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onClick(final View v) {

		final ArrayList selectedContacts = this.selectorDialog
				.getSelectedContacts();
		// With an empty selection the dialog stays open and a short toast asks for at least one
		// contact. The activity receives the list only when it has one or more entries.
		if (selectedContacts.size() > 0) {
			((TabletActivity) this.selectorDialog
					.getActivity())
					.setFragmentListWithFlag(
							this.selectorDialog.detailsLayoutId,
							selectedContacts,
							this.selectorDialog.checkOtherChecked);
			this.selectorDialog
					.getDialog()
					.dismiss();
		}
		else
			UiHelper.showCenteredResToast(R.string.msg_atleast_one_contact, Toast.LENGTH_SHORT);
	}
}
