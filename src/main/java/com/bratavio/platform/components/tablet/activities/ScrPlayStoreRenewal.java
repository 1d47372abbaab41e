/*
 * Lists the renewal options from the intent as radio buttons, keeps one selected identifier, and
 * on submit runs a RenewalPurchaseTask for it behind a keyed progress dialog. The selection
 * survives recreation through the saved bundle, and a running task through
 * onRetainCustomNonConfigurationInstance, after which onCreate rebinds the task and shows the
 * dialog again. The task reports through onAttach codes. When it finishes, onDetach dismisses the
 * dialog and shows either the renewal result with its date or a registration error. A null or
 * empty option list closes the screen at once.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bratavio.license.RegistrationError;
import com.bratavio.license.RegistrationOption;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.activation.RenewalPurchaseTask;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.tablet.dialogs.ProgressDialogs;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public class ScrPlayStoreRenewal extends TabletActivity implements DialogInterface.OnKeyListener, View.OnClickListener, Observer {
    private RenewalPurchaseTask renewalTask;
    private ProgressDialog progressDialog;
    private RadioButton[] optionButtons;
    /**
     * Holds the identifier of the chosen option; it drives updateSelection and is passed to the
     * purchase task.
     */
    private String selectedItemId;
    private Button submitButton;

    private void showProgressDialog() {
        // The dialog is keyed by class name so that onDetach can dismiss it through
        // ProgressDialogs by the same key; this activity handles its keys.
        progressDialog = ProgressDialogs.showKeyedProgressDialog(this, renewalTask.getProgressMessage(), this.getClass().getName(), this);
    }

    private void updateSelection() {
        // Checks only the button whose tag equals selectedItemId and unchecks the rest; with
        // options A and B and B selected, A ends up unchecked and B checked.
        for (int i = 0, n = optionButtons.length; i < n; i++) {
            RadioButton button = optionButtons[i];
            button.setChecked(button.getTag().equals(selectedItemId));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 14 the screen reports RESULT_OK to its own caller and closes; other
            // request codes are ignored.
            case 14:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        RegistrationOption[] registrationOptions = RegistrationIntents.getRegistrationOptions(intent);

        // Check if any Registration Option is present
        if (registrationOptions == null || registrationOptions.length == 0) {
            finish();

        } else {
            this.setContentView(R.layout.tablet_playstore_renewal);

            // A saved selection takes precedence over the default applied below.
            selectedItemId = savedInstanceState == null ? null : savedInstanceState.getString("selected_item_id");

            submitButton = (Button) findViewById(R.id.btn_submit);
            submitButton.setOnClickListener(this);
            ViewGroup parent = (ViewGroup) findViewById(R.id.container_subscription_options);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Buttons are kept in option order so that updateSelection can walk all of them.
            optionButtons = new RadioButton[registrationOptions.length];

            for (int i = 0, n = registrationOptions.length; i < n; i++) {
                RadioButton button = (RadioButton) inflater.inflate(R.layout.tablet_renewal_button, parent, false);
                optionButtons[i] = button;

                String subscriptionTitle = registrationOptions[i].getTitle();
                String itemId = registrationOptions[i].getIdentifier();

                button.setText(subscriptionTitle);
                // The option identifier is stored as the tag, and onClick and updateSelection
                // match on it.
                button.setTag(itemId);
                button.setOnClickListener(this);

                // The selection is restored from "selected_item_id", not from the view state.
                button.setSaveEnabled(false);

                // The inflated button is attached here because inflate was called with
                // attachToRoot false.
                parent.addView(button, button.getLayoutParams());
            }

            // Without a saved selection, the first option is selected by default.
            if (selectedItemId == null) {
                selectedItemId = registrationOptions[0].getIdentifier();
            }
            updateSelection();

            // A retained task means a purchase is still running, so the listener and the progress
            // dialog are restored.
            renewalTask = (RenewalPurchaseTask) this.getLastCustomNonConfigurationInstance();
            if (renewalTask != null) {
                renewalTask.setListener(this);
                showProgressDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because the task exists only after a submit or a retained
        // handover, and an empty option list finishes before either.
        if (renewalTask != null) {
            // Release the listener so the task does not hold on to this activity.
            renewalTask.clearListener();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean isHandled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (renewalTask != null) {
                    // Interrupt the task only while it is idle.
                    renewalTask.cancel(renewalTask.isIdle());
                }
                isHandled = true;
                break;
            default:
                isHandled = false;
        }
        return isHandled;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Object retainTask = null;
        if (renewalTask != null) {
            // Only a task that is running and not cancelled is handed to the new instance; in both
            // branches its listener is cleared.
            if (renewalTask.getStatus() == AsyncTask.Status.RUNNING && !renewalTask.isCancelled()) {
                // Keep the running task for the recreated activity.
                renewalTask.clearListener();
                retainTask = renewalTask;
            } else {
                // Finished or cancelled tasks are not retained.
                renewalTask.clearListener();
            }
        }
        return retainTask;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping an option only changes the selection; nothing is bought until submit is
            // pressed.
            case R.id.renewal_button:
                selectedItemId = (String) view.getTag();
                updateSelection();
                break;
            case R.id.btn_submit:
                // A new task is created on each submit, replacing any earlier one, and the dialog
                // is shown before it starts executing.
                renewalTask = new RenewalPurchaseTask(this);
                showProgressDialog();
                renewalTask.execute(selectedItemId);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onAttach(ScanResult scanResult) {
        int newTaskState = scanResult.getCode();
        // 1: show a message, 2: update the progress message, 3: the task has finished
        switch (newTaskState) {
            case 1:
                UiHelper.showCenteredText(scanResult.getLabel(), Toast.LENGTH_SHORT);
                break;
            case 2:
                // Relies on progressDialog having been set by showProgressDialog; the message is
                // read from the task again.
                progressDialog.setMessage(renewalTask.getProgressMessage());
                break;
            case 3:
                onDetach(scanResult);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onDetach(ScanResult scanResult) {
        // The dialog is dismissed by its key and the field is cleared, so later code 2 updates
        // have no dialog to update.
        ProgressDialogs.dismissDialog(this, this.getClass().getName());
        progressDialog = null;
        if (scanResult.getEnabled()) {
            boolean isRenewed = renewalTask.isRenewed();
            renewalTask.getResultMessage();
            RegistrationError registrationError = (RegistrationError) scanResult.getPayload();
            if (isRenewed) {
                // Brings this activity's task to the front before the renewal result dialog is
                // shown.
                Main.bringTaskToFront(getTaskId());
                String message = renewalTask.getResultMessage();
                String title = this.getString(R.string.title_dlg_renewal_result);
                String header = this.getString(R.string.msg_dlg_registration_result_head);
                DlgFrgRegistrationResult dialog = new DlgFrgRegistrationResult();
                dialog.setTitle(title);
                dialog.setHeader(header);
                String body1 = this.getString(R.string.msg_dlg_registration_result_body1);
                // The date is reformatted before it is appended to the first body line.
                message = RegistrationIntents.reformatDate(message);
                dialog.setBody(body1 + message);
                dialog.show(getSupportFragmentManager(), this.getClass().getName());
            } else {
                // If the renewal did not go through, the error is shown with code 6; this screen
                // stays open either way.
                RegistrationIntents.showRegistrationError(registrationError, 6);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is saved here because saving of the button views' state was turned off in
        // onCreate.
        outState.putString("selected_item_id", selectedItemId);
    }
}
