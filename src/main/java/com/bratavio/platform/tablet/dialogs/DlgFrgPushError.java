/*
 * Shows the push registration error recorded by PushReceiver, using its error code to pick a
 * message from PushReceiver.errorMessages. Pressing OK opens the system's add-account flow for a
 * Google account, unless the current error equals the service-unavailable code. After that, the
 * dialog closes. The instance is retained across configuration changes.
 */
package com.bratavio.platform.tablet.dialogs;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.PushReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.widget.ThemedDialog;

public class DlgFrgPushError extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateDialog. onClick reads the receiver's current error again rather than this
     * field.
     */
    private int errorCode;



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:


                // Ask the user to add a Google account unless the service itself is unavailable
                if (PushReceiver.getRegistrationError() != PushReceiver.serviceUnavailableCode) {


                    // Asks AccountManager to add an account of type "com.google" with no token
                    // type, features, options, callback or handler. Passing the activity lets the
                    // account setup screen start from it.
                    AccountManager.get(Main.appContext).addAccount("com.google", null, null, null, getActivity(), null, null);


                }

                getDialog().dismiss();

                break;


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ThemedDialog dialog = new ThemedDialog(getActivity());

        dialog.setContentView(R.layout.tablet_push_error);
        dialog.setTitle(R.string.app_name);
        errorCode = PushReceiver.getRegistrationError();
        // -1 means no error, and the layout's message is left as is. Any other code is used
        // directly as an array index and must be within errorMessages. For example, code 2 shows
        // errorMessages[2].
        if (errorCode != -1) {
            String errorMessage = PushReceiver.errorMessages[errorCode];
            TextView messageView = (TextView) dialog.findViewById(R.id.tvMessage);
            messageView.setText(errorMessage);
        }
        Button okButton = (Button) dialog.findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);


        return dialog;

    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the view is recreated
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

}
