/*
 * Shows one blocked SMS in a tablet dialog, with its sender, contact name, date and body, all
 * stored through setters before the dialog is built. The dialog offers delete, move-to-inbox,
 * forward and share buttons. Each button, and the key handling, gets its own listener object
 * holding this fragment. The instance is retained, so the stored fields survive a configuration
 * change and fill the rebuilt dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public class DlgFrgSmsBlockingMoveToInbox extends DialogFragment
{
    int detailsLayoutId;
    private String sender;
    private String contactName;
    private String date;
    private String body;

    public final void setDetailsLayoutId()
    {
        this.detailsLayoutId = R.id.fl_detailsLayout;
    }

    public final void setSender( String sender )
    {
        this.sender = sender;
    }

    public final void setContactName( String contactName )
    {
        this.contactName = contactName;
    }

    public final void setDate( String date )
    {
        this.date = date;
    }

    public final void setBody( String body )
    {
        this.body = body;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState )
    {
        final TabletDialog dialog = new TabletDialog(getActivity());

        // view setup
        dialog.setContentView(R.layout.tablet_sms_blocking_dlg_move_to_inbox);
        dialog.setTitle( R.string.list_blocked_sms_reports );

        TextView senderNumber = (TextView) dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sender_information);
        senderNumber.setText( sender );

        TextView nameText = (TextView) dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_contact_name);
        nameText.setText( contactName );

        TextView dateText = (TextView) dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_date);
        dateText.setText( date );

        TextView detailText = (TextView) dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_sms_body);
        // A newline is appended after the body text.
        detailText.setText( body + "\n");

        final Button delete = (Button) dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_delete);
        delete.setText( R.string.btn_delete);
        final Button moveToInBox = (Button) dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_button);
        moveToInBox.setText( R.string.btn_move_to_inbox );
        final Button forward = (Button) dialog.findViewById(R.id.tablet_dlg_sms_blocking_move_to_inbox_forward);
        forward.setText( R.string.btn_forward );
        final Button Share = (Button) dialog.findViewById(R.id.btn_share);
        
        // Every action listener is built with this fragment so it can read the stored message and
        // close the dialog.
        delete.setOnClickListener(new DeactivationTask(this));
        moveToInBox.setOnClickListener(new MoveToInboxButtonListener(this));
        forward.setOnClickListener(new MoveToInboxForwardListener(this));
        Share.setOnClickListener(new MoveToInboxShareListener(this));
        // Key events go to MoveToInboxKeyListener rather than to the dialog's default handling.
        dialog.setOnKeyListener(new MoveToInboxKeyListener(this));

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the dismiss message and listener on a retained instance keeps the teardown of
        // the old dialog from counting as a user dismissal.
        if ( getDialog() != null && getRetainInstance() )
        {
        	getDialog().setDismissMessage(null);
        	getDialog().setOnDismissListener( null );
        }
        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState( Bundle outState )
    {
        // Nothing extra is saved, because the retained instance already keeps the message fields.
        super.onSaveInstanceState( outState );
    }
}
