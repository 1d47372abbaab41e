/*
 * Reports a registration failure with a title and message that the caller sets before showing it.
 * When SettingsStore reports SIM support, an extra button lets the user switch to SMS. From the
 * internet activation, free-trial or renewal screens, that button starts the matching SMS screen
 * with the same registrationFlow extra and finishes the current one. On the help screen it reloads
 * the details pane instead. OK closes the dialog, and it also finishes the activity unless the
 * host is ScrHelp.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.components.tablet.activities.ScrHelp;
import com.bratavio.platform.components.tablet.activities.ScrInternetActivation;
import com.bratavio.platform.components.tablet.activities.ScrInternetFreeTrialActivation;
import com.bratavio.platform.components.tablet.activities.ScrRenewalUsingInternet;
import com.bratavio.platform.components.tablet.activities.ScrRenewalUsingSms;
import com.bratavio.platform.components.tablet.activities.ScrSmsActivation;
import com.bratavio.platform.components.tablet.activities.ScrSmsFreeTrialActivation;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.widget.ThemedDialog;

public class DlgFrgRegistrationError extends DialogFragment implements View.OnClickListener {

    private Button okButton;

    private TextView messageView;

    private Button smsButton;

    /**
     * Passed unchanged as the "registrationFlow" extra to the SMS screen that is started.
     */
    private int registrationFlow;
    private String title;
    private String message;
    /**
     * Null keeps the button's layout text.
     */
    private String smsButtonText = null;

    public final void setRegistrationFlow(int registrationFlow) {
        this.registrationFlow = registrationFlow;
    }

    public final void setTitle(String title) {
        this.title = title;
    }


    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setSmsButtonText(String text) {
        smsButtonText = text;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:


                // The help screen stays open, and only the dialog closes.
                if (getActivity() instanceof ScrHelp) {
                    getDialog().dismiss();
                } else {
                    getDialog().dismiss();
                    getActivity().finish();
                }
                break;
            // Reachable only when SIM is supported, since the listener is set only then.
            case R.id.btn_sms_act:

                // Switch from the internet flow to the matching SMS flow
                if (getActivity() instanceof ScrInternetActivation) {
                    Intent intent = new Intent(getActivity(), ScrSmsActivation.class);
                    intent.putExtra("registrationFlow", registrationFlow);
                    // FLAG_ACTIVITY_FORWARD_RESULT makes the SMS screen reply to whoever started
                    // this activity, so the original caller still gets the registration result.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    getActivity().startActivity(intent);
                    // Finishing after starting removes the internet screen from the stack, so Back
                    // does not return to it.
                    getActivity().finish();
                }

                else if (getActivity() instanceof ScrInternetFreeTrialActivation) {
                    Intent intent = new Intent(getActivity(), ScrSmsFreeTrialActivation.class);
                    intent.putExtra("registrationFlow", registrationFlow);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else if (getActivity() instanceof ScrHelp) {
                    ((TabletActivity) getActivity()).reloadFragment(R.id.fl_detailsLayout);
                    getDialog().dismiss();
                } else if (getActivity() instanceof ScrRenewalUsingInternet) {
                    Intent intent = new Intent(getActivity(), ScrRenewalUsingSms.class);
                    intent.putExtra("registrationFlow", registrationFlow);
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
                // For any other host activity, the SMS button does nothing and the dialog stays
                // open.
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
        dialog.setContentView(R.layout.tablet_dlg_registration_error);


        // Without SIM support, the button keeps its layout visibility and has no listener.
        if (SettingsStore.getInstance().isSimSupported()) {
            smsButton = (Button) dialog.findViewById(R.id.btn_sms_act);
            if (smsButtonText != null)
                smsButton.setText(smsButtonText);
            smsButton.setVisibility(View.VISIBLE);
            smsButton.setOnClickListener(this);

        }


        // Title and message come from the setters. If the setters were not called before showing,
        // these values are null.
        dialog.setTitle(title);
        messageView = (TextView) dialog.findViewById(R.id.tv_message);
        messageView.setText(message);
        okButton = (Button) dialog.findViewById(R.id.btn_ok);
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
