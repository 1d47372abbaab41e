package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Warns that uninstallation is not protected (device admin was refused). OK only closes it.
 */
public class DlgFrgUninstallationNotSecureWarning extends DialogFragment implements View.OnClickListener {
	private String title;
	private String message;

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TabletDialog dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_dlg_confirmation);
		dialog.setTitle(title);
		((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
		dialog.findViewById(R.id.btn_ok).setOnClickListener(this);
		return dialog;
	}

	@Override
	public void onDestroyView() {
		// keeps the retained dialog from being dismissed when its view is destroyed
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		getDialog().dismiss();
	}
}
