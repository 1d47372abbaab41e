package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.widget.ThemedDialog;

/**
 * Asks for a website to add to the list shown in fl_detailsLayout. Save hides the keyboard
 * (AddUrlKeyboardHideListener); DialogUiAction then hands the text to the list fragment's
 * setContactNumber and closes the dialog.
 */
public class AddUrlDialogFragment extends DialogFragment {
	EditText urlInput;
	private String title;

	/**
	 * Takes the dialog title.
	 */
	public final void setUrl(String title) {
		this.title = title;
	}

	/**
	 * Keeps the title in the arguments, so a dialog rebuilt by the system shows it too.
	 */
	public final void prepare() {
		Bundle args = new Bundle();
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ThemedDialog dialog = new ThemedDialog(getActivity());
		dialog.setContentView(R.layout.dlg_add_url);
		((TextView) dialog.findViewById(R.id.dlg_add_url_title)).setText(getArguments().getString("title"));
		urlInput = (EditText) dialog.findViewById(R.id.et_dlg_url);
		dialog.findViewById(R.id.btn_dlg_url_save).setOnClickListener(new AddUrlKeyboardHideListener(this));
		return dialog;
	}
}
