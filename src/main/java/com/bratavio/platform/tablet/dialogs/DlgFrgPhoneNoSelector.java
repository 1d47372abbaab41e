/*
 * Shows a contact's name and a list of phone numbers, and reports the chosen number to a
 * ContactCallback. The caller must call setSelectionData before the dialog is built. The first
 * contact supplies the header, and the tapped row's position indexes contacts to get the number
 * passed on. The dialog is cached in a field, cleared in onDestroyView and shown again in
 * onResume. While the view lives, new selection data is not reflected.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ContactInfo;

import java.util.ArrayList;
import com.bratavio.platform.widget.ThemedDialog;

public class DlgFrgPhoneNoSelector extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Only used to fill the list through PhoneNoAdapter.
     */
    ArrayList phoneNumbers;

    /**
     * Indexed by list row position, so it needs an entry for every row. Its first entry gives the
     * header name.
     */
    private ArrayList contacts;

    /**
     * Receives the summary of the picked contact. Called before the dialog is dismissed.
     */
    private ContactCallback listener;

    private ThemedDialog dialog;

    int detailsLayoutId;

    public final void setDetailsLayoutId() {
        this.detailsLayoutId = R.id.fl_detailsLayout;
    }

    /**
     * Must run before onCreateDialog. contacts must be non-empty because onCreateDialog reads
     * index 0.
     */
    public final void setSelectionData(ArrayList phoneNumbers, ContactCallback listener, ArrayList contacts) {
        this.phoneNumbers = phoneNumbers;
        this.listener = listener;
        this.contacts = contacts;
    }


    @Override
    public void onClick(View v) {
        // Only the cancel button is wired to this listener, so any click just closes the dialog.
        getDialog().dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built once per view and reused until the view is destroyed, since the
        // instance is retained. New selection data set meanwhile is not shown.
        if (dialog == null) {
            dialog = new ThemedDialog(getActivity());


            dialog.setContentView(R.layout.tablet_dlg_contact_selector);

            dialog.setTitle(Main.appContext.getString(R.string.lbl_at_set_number));

            // An empty contacts list throws IndexOutOfBoundsException here.
            ContactInfo obj = (ContactInfo) contacts.get(0);

            TextView contactName = (TextView) dialog.findViewById(R.id.txtContactName);
            contactName.setText(obj.link);
            View btnCancel = dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(this);


            ListView lstPhoneNo = (ListView) dialog.findViewById(R.id.lstPhoneNos);


            lstPhoneNo.setAdapter(new PhoneNoAdapter(this, Main.appContext, phoneNumbers));

            lstPhoneNo.setOnItemClickListener(this);
        }

        return dialog;

    }


    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the view is recreated
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        // Clearing the cache makes the next onCreateDialog build a fresh dialog from the current
        // selection data.
        dialog = null;
        super.onDestroyView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row position indexes contacts, not phoneNumbers. For example, tapping the third row
        // (position 2) passes contacts.get(2).summary.
        ContactInfo obj = (ContactInfo) contacts.get(position);
        String phoneNo = obj.summary;

        Logger.log("ANTI_THEFT_UI", 1, "DlgPhoneNoSelector.onItemClick" + phoneNo);
        listener.onContactPicked(phoneNo);


        getDialog().dismiss();



    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the cached dialog whenever the fragment resumes.
        if (dialog != null)
            dialog.show();
    }

}
