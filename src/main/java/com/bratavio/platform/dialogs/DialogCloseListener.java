/*
 * Click listener that forwards any click, whatever the view id, to the ContactChooser's
 * confirmSelection.
 */
package com.bratavio.platform.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

public final class DialogCloseListener implements OnClickListener
{
	final ContactChooser presenter;
	Dialog dialog;

	DialogCloseListener(final ContactChooser presenter, final Dialog dialog)
	{
		this.presenter = presenter;
		
		this.dialog = null;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View view)
	{
		this.presenter.confirmSelection();
	}
}
