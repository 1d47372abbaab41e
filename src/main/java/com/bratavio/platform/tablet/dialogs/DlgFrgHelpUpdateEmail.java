/*
 * Collects a new email address twice, checks it, and submits it to a ProductKeyActivationTask
 * while a non-cancelable please-wait dialog is shown. The fragment passes itself to the task as
 * its Observer, and onDetach turns the ScanResult it receives into a toast. If the result is
 * enabled, it closes both dialogs. Otherwise it closes only the wait dialog and picks a network or
 * generic failure message from the license manager's last status. The dialog field is filled in
 * onCreateDialog and is used by the click, editor and result handlers, so the dialog must be built
 * before any of them run.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.market.R;
import com.bratavio.platform.activation.ProductKeyActivationTask;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.widget.ThemedDialog;

public class DlgFrgHelpUpdateEmail extends DialogFragment implements View.OnClickListener, TextView.OnEditorActionListener, Observer {

    /**
     * Built in onCreateDialog, replaced on every rebuild, and read by onClick, onEditorAction and
     * onDetach.
     */
    private ThemedDialog dialog;

    /**
     * Created once with the fragment. Because the instance is retained, this same wait dialog
     * outlives configuration changes. It is added under asyncTaskTag on OK and dismissed on either
     * outcome.
     */
    private DlgFrgPleaseWait pleaseWaitDialog = new DlgFrgPleaseWait();

    private int detailsLayoutId;

    public final void setDetailsLayoutId() {
        this.detailsLayoutId = R.id.fl_detailsLayout;
    }


    /**
     * Tag used when adding the wait dialog to the activity's fragment manager.
     * DlgFrgPleaseWait.find does not use this tag, so it will not locate the dialog.
     */
    private final String asyncTaskTag = "UpdateEmailAsyncTask";


    /**
     * Empty: only onDetach reacts to a result.
     */
    @Override
    public final void onAttach(ScanResult result) {
    }


    @Override
    public final void onDetach(ScanResult result) {
        // An enabled result counts as success. The toast is shown first, then the wait dialog and
        // this dialog are closed.
        if (result.getEnabled()) {


            UiHelper.showCenteredResToast(R.string.msg_help_email_update_successful, Toast.LENGTH_LONG);

            pleaseWaitDialog.dismiss();


            dialog.dismiss();

        } else {

            pleaseWaitDialog.dismiss();



            // On failure, the license manager's last registration status selects the message. A
            // null status falls through to the generic failure toast.
            RegistrationError lastRegError = LicenseManager.getInstance().getLastStatus();
            // Type 1 is reported when the network could not be reached
            if (lastRegError != null && lastRegError.getType() == 1) {
                UiHelper.showCenteredResToast(R.string.msg_network_unavailable, Toast.LENGTH_LONG);
            }

            else {



                // Logs the current customer name before the failure toast.
                Logger.log("PUSH NOTIFICATION", 1, "Ravi:DlgFrgHelpUpdateEmail.onAsyncTaskCompleted:oldEmail" + LicenseManager.getInstance().getCustomerName());

                UiHelper.showCenteredResToast(R.string.msg_help_email_update_failed, Toast.LENGTH_LONG);

            }

        }

    }

    @Override
    public void onClick(View v) {

        // Only OK and Cancel are wired to this listener in onCreateDialog.
        switch (v.getId()) {

            case R.id.btn_ok:

                try {

                    // Both fields are read from the live dialog at click time, so they reflect the
                    // latest typed text.
                    EditText emailText = (EditText) dialog.findViewById(R.id.et_email);
                    EditText confirmEmailText = (EditText) dialog.findViewById(R.id.et_confirm_email);

                    String email = emailText.getText().toString();
                    String confirmEmail = confirmEmailText.getText().toString();


                    // Each check throws RegistrationException on bad input. Mismatched addresses
                    // therefore skip the task and the wait dialog and go straight to the catch.
                    RegistrationValidator regValidator = new RegistrationValidator();
                    regValidator.validateEmail(email);
                    RegistrationValidator.validateEmailMatch(email, confirmEmail);


                    // The entered address is the task's only argument, and this fragment is its
                    // observer.
                    new ProductKeyActivationTask(this).execute(new String[]{email});


                    pleaseWaitDialog.setMessageAndCancelable(Main.appContext.getString(R.string.msg_please_wait), false);
                    FragmentManager fm = getActivity().getSupportFragmentManager();


                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(pleaseWaitDialog, asyncTaskTag);
                    // commitAllowingStateLoss lets the add go through even after the activity
                    // saved its state; the add may then be missing after a restore.
                    ft.commitAllowingStateLoss();
                    // Both the try and the catch end with break. Without them, OK would fall into
                    // the cancel case and close the dialog.
                    break;


                } catch (RegistrationException e) {
                    UiHelper.showCenteredText(e.getMessage(), Toast.LENGTH_SHORT);
                    break;
                }

            case R.id.btn_cancel:
                getDialog().dismiss();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the dialog and pleaseWaitDialog fields across rotation
        // while the task runs.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new ThemedDialog(getActivity());

        dialog.setContentView(R.layout.tablet_dlg_help_update_email);

        dialog.setTitle(R.string.lbl_about_update_email);

        View okButton = dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        View cancelButton = dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        EditText emailText = (EditText) dialog.findViewById(R.id.et_email);
        // Done or Enter in either field goes to onEditorAction, which submits like OK.
        emailText.setOnEditorActionListener(this);

        EditText confirmEmailText = (EditText) dialog.findViewById(R.id.et_confirm_email);
        confirmEmailText.setOnEditorActionListener(this);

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


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;


        // Reacts to the keyboard's Done action or to any Enter key event, whether down or up.
        if (actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

            View okButton = dialog.findViewById(R.id.btn_ok);
            // A hardware Enter sends a down event and then an up event. Only the down event clicks
            // OK, so the form is submitted once. A Done action with a null event clicks once.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                okButton.performClick();
            }


            // The Enter up event is reported as handled too, so the field does not act on it.
            handled = true;
        }

        return handled;

    }

}
