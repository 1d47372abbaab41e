/*
 * Shows the outcome of a registration with a title, header and body that the caller sets before
 * showing it. OK always sets RESULT_OK and finishes the host activity. When registrationFlow is 3
 * and the host is a renewal screen, Tabsec is also brought back to the front. Key events on the
 * dialog go to a RegistrationResultBackKeyListener given this fragment. The instance is retained
 * across configuration changes.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.tablet.activities.ScrRenewalUsingInternet;
import com.bratavio.platform.components.tablet.activities.ScrRenewalUsingSms;
import com.bratavio.platform.market.R;
import com.bratavio.platform.widget.ThemedDialog;

public class DlgFrgRegistrationResult extends DialogFragment implements View.OnClickListener {

    private TextView headerView;
    private TextView bodyView;

    private Button okButton;

    /**
     * Chooses the OK behaviour. Flow 4 and any value other than 3 behave the same way.
     */
    private int registrationFlow;
    private String header;
    private String body;
    private String title;

    public final void setRegistrationFlow(int registrationFlow) {
        this.registrationFlow = registrationFlow;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setHeader(String header) {
        this.header = header;
    }


    public final void setBody(String body) {
        this.body = body;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                switch (registrationFlow) {

                    case 3:


                        // After a renewal the main screen is brought back to the front
                        FragmentActivity activity = getActivity();
                        // Only the two renewal screens restart Tabsec. Any other host in flow 3
                        // just returns RESULT_OK and finishes.
                        if (activity instanceof ScrRenewalUsingInternet || activity instanceof ScrRenewalUsingSms) {



                            Intent intent = new Intent(getActivity(), Tabsec.class);
                            // REORDER_TO_FRONT brings an existing Tabsec instance in the task
                            // forward rather than stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            // The result is set before finish, because a result set after
                            // finishing is not delivered.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                            getActivity().startActivity(intent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                        break;

                    case 4:

                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;

                    default:

                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;


                }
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
        dialog.setContentView(R.layout.tablet_dlg_registration_result);


        dialog.setTitle(title);
        headerView = (TextView) dialog.findViewById(R.id.tv_msg_header);
        headerView.setText(header);
        bodyView = (TextView) dialog.findViewById(R.id.tv_msg_body);
        bodyView.setText(body);
        okButton = (Button) dialog.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        // Back and other key presses are routed to this listener, which receives this fragment.
        dialog.setOnKeyListener(new RegistrationResultBackKeyListener(this));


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
