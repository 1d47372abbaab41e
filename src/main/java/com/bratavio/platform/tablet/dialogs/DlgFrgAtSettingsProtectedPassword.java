package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Password prompt whose title depends on antitheftMode. Pressing Enter on the code field acts like
 * pressing the Go button.
 */
public class DlgFrgAtSettingsProtectedPassword extends DialogFragment implements TextView.OnEditorActionListener{
	int detailsLayoutId;
	boolean antitheftMode = false;
	private Button goButton;
	
	/**
	 * #setDetailsLayoutId ID of the fragment in which this fragment is to be displayed
	 */
	public final void setDetailsLayoutId() {
		detailsLayoutId = R.id.fl_detailsLayout;
	}
	
	/**
	 * #enableAntitheftMode Enable anti-theft mode 
	 */
	public final void enableAntitheftMode() {
		// This only takes effect if called before onCreateDialog, because the title is chosen
		// there.
		antitheftMode = true;
	}

	/**
	 * onCreate Retain instance of fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

    /**
     * onCreateDialog Create dialog with custom layout and set listeners to buttons
     */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		final Context ctx = getActivity();
		final TabletDialog customDialog = new TabletDialog(ctx);
		customDialog.setContentView(R.layout.tablet_at_dlg_settings_protected_password);
		
		if (antitheftMode) {
			customDialog.setTitle(R.string.lbl_antitheft_password);
		} else {
			customDialog.setTitle(R.string.lbl_AT_settings_protected);
		}
		
		View secretCodeConfirmButton = customDialog.findViewById(R.id.tv_forgot_code);
		// Kept in a field because onEditorAction clicks it, so that callback depends on the dialog
		// having been created.
		goButton = (Button)customDialog.findViewById(R.id.btnGo);
		
		/* Handle "Enter" key press*/
		((EditText)customDialog.findViewById(R.id.etSecretCode)).setOnEditorActionListener(this);

		secretCodeConfirmButton.setOnClickListener(new ProtectedPasswordQuestionListener(this));
		goButton.setOnClickListener(new SecretCodeConfirmListener(this, customDialog));	

		customDialog.setOnKeyListener(new ProtectedPasswordBackListener(this));
		
		return customDialog;
	}
	

	/**
	 * onDestroyView Clear the dismiss message and listener of the retained dialog
	 */
	@Override
	public void onDestroyView() {
		// Same clearing as the other retained dialogs, so the teardown dismissal does not close
		// this one for good.
		if ((getDialog() != null) && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}

	/**
	 * onEditorAction On press of the Enter key, perform the click action for Go button
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		
        // IME actions arrive with a null event, hence the null check before reading the key code.
        // A hardware Enter is matched by key code alone.
        if (actionId == EditorInfo.IME_ACTION_DONE
				|| ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				goButton.performClick();
			}
			handled = true;
        }
        
        // Returns true only for Done or Enter, so other editor actions keep their
        // default handling.
        return handled;
	}
}
