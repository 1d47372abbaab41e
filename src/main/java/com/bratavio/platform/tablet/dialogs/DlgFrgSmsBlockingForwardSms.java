/*
 * Forwards a blocked SMS to a number that the user types or picks from contacts. The body is
 * stored through setPrefillBody before the dialog is built and appears in an editable field, while
 * a FieldChainWatcher ties the send button to the recipient field. A contact pick starts with
 * ActivationUtils.pickContact; its result arrives in onActivityResult, which stores the contact's
 * numbers. onResume then hands those numbers to the phone selector, which calls onContactPicked to
 * fill the recipient. onClick checks the number and the body before sending through SmsSender.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.platform.SmsSender;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.activation.FieldChainWatcher;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.components.tablet.activities.helper.ActivationUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ContactFilterAdapter;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

public class DlgFrgSmsBlockingForwardSms extends DialogFragment implements View.OnClickListener, ContactCallback
{
    private int                                detailsLayoutId;
    private Button                    sendButton;
    private AutoCompleteTextView recipientInput;
    private String                             prefillBody;
    private FieldChainWatcher                  inputWatcher;
    @SuppressWarnings( "rawtypes" )
    private ArrayList			                pickedContacts;

    public final void setDetailsLayoutId()
    {
        this.detailsLayoutId = R.id.fl_detailsLayout;
    }

    public final void setPrefillBody( final String body )
    {
        this.prefillBody = body;
    }

    @Override
	public void onClick( final View v )
    {
        // The contact and send buttons share this listener and are told apart by view id; cancel
        // has its own listener.
        if ( v.getId() == R.id.tablet_sms_blocking_forward_sms_button_contact_list )
        {
            // invoke the contacts selection
            ActivationUtils.pickContact(this);
        }
        else if ( v.getId() == R.id.tablet_sms_blocking_forward_sms_button_send )
        {
        	// The number is trimmed, and the keyboard is hidden before any validation message
        	// appears.
        	String toNumber = recipientInput.getText().toString().trim();
        	inputWatcher.hideKeyboard();
        	
        	// Validation
			if ( toNumber == null || toNumber.equalsIgnoreCase( "" ) )
			{
	             UiHelper.showCenteredText(getActivity().getString(R.string.msg_no_phone_number_error), Toast.LENGTH_SHORT);
			}
			else
			{
				// The later check runs on the value returned by
				// PhoneNumberValidator.stripFormatting, and that same value is the one sent.
				toNumber = PhoneNumberValidator.stripFormatting( toNumber );
				// A number rejected by PhoneNumberUtils.isGlobalPhoneNumber stops here with a
				// toast, and the dialog stays open for correction.
				if ( !PhoneNumberUtils.isGlobalPhoneNumber( toNumber ))
				{
					// Toast Incorrect Number
					UiHelper.showCenteredText(getActivity().getString(R.string.msg_dlg_add_invalid), Toast.LENGTH_SHORT);
					return;
				}
				EditText mEditText = (EditText) getDialog().findViewById( R.id.tablet_sms_blocking_forward_sms_edit_text );
				Editable msg = mEditText.getText();
				
				// An empty body blocks sending. The body is not trimmed, so text made only of
				// spaces still passes.
				if( msg.length() <= 0 )
				{
					UiHelper.showCenteredText(getActivity().getString( R.string.msg_no_message_body_error ), Toast.LENGTH_SHORT);
					return;
				}
				else
				{
					// The dialog is dismissed after sendSms returns, and the success toast follows
					// without reading any result from it.
					SmsSender smsSender = new SmsSender();
					smsSender.sendSms( toNumber, msg.toString() );
					getDialog().dismiss();
					UiHelper.showCenteredResToast(R.string.msg_sms_forward_succesfully, Toast.LENGTH_SHORT);
				}
			}
        }
    }

    @Override
    public void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setRetainInstance( true );
    }
    
   
    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState )
    {
        TabletDialog dialog = new TabletDialog( getActivity() );
        dialog.setContentView( R.layout.tablet_sms_blocking_dlg_forward_sms );
        dialog.setTitle( R.string.title_dlg_forward_message );

        Button contactList = (Button) dialog.findViewById( R.id.tablet_sms_blocking_forward_sms_button_contact_list );
        sendButton = (Button) dialog.findViewById( R.id.tablet_sms_blocking_forward_sms_button_send );
        sendButton.setText( R.string.lbl_as_send_btn );
        Button cancelButton = (Button) dialog.findViewById( R.id.tablet_sms_blocking_forward_sms_button_cancel );
        cancelButton.setText( R.string.btn_cancel );

        contactList.setOnClickListener( this );
        sendButton.setOnClickListener( this );
        cancelButton.setOnClickListener( new ForwardSmsCancelListener( this ));

        recipientInput = (AutoCompleteTextView) dialog.findViewById( R.id.tablet_sms_blocking_forward_sms_auto_complete_text_view );
        recipientInput.setDropDownBackgroundResource( R.drawable.tablet_spinner );
        //Setting the custom adapter
        recipientInput.setAdapter( new ContactFilterAdapter( getActivity() ));
        // The keyboard shows a Done action instead of moving to the next field.
        recipientInput.setImeOptions( EditorInfo.IME_ACTION_DONE );
        //Checks the watcher for the number text
        @SuppressWarnings( "cast" )
        TextView[] watcherArray = { recipientInput };
        // The watcher covers the single recipient field and is tied to sendButton; hideKeyboard
        // calls later in the class go through it.
        inputWatcher = new FieldChainWatcher( sendButton, watcherArray );
        
        EditText mEditText = (EditText) dialog.findViewById( R.id.tablet_sms_blocking_forward_sms_edit_text );
        mEditText.setText( prefillBody );
        UiHelper.setContactAdapter( getActivity(), recipientInput );
        
        return dialog;
    }
    
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
        super.onActivityResult( requestCode, resultCode, data );
        // Only results that carry data are handled, and of those only request code 0 with
        // RESULT_OK.
        if ( data != null )
        {
    		switch ( resultCode )
    		{
    		case Activity.RESULT_OK:
                if ( requestCode == 0 )
                {
                	Uri contactUri = data.getData();
                	// managedQuery ties the cursor to the activity's lifecycle, so it is not
                	// closed here.
                	Cursor cursor = getActivity().managedQuery( contactUri, null, null, null, null );
                    if ( cursor.moveToFirst())
                    {
                    	PhoneNumberLookup aPhoneNumberLookup = new PhoneNumberLookup();
                        // The numbers are only stored here. onResume runs after the result is
                        // delivered and opens the selector with them.
                        pickedContacts = aPhoneNumberLookup.loadPhoneNumbersManaged(  getActivity(), cursor );
                    }
                }
    			break;
    		case Activity.RESULT_CANCELED:
    			break;
    		}
        }
	}

    @Override
    public void onDestroyView()
    {
        if ( getDialog() != null && getRetainInstance() )
        {
        	getDialog().setDismissMessage(null);
        	getDialog().setOnDismissListener( null );
        }
        super.onDestroyView();
    }

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Each resume clears status notification 2 and resets the blocked SMS count to zero.
		StatusNotifier.cancelNotification( 2 );
    	StatusNotifier.setBlockedSmsCount( 0 );
		
		if ( pickedContacts != null )
		{
			ActivationUtils.showPhoneSelector( pickedContacts, this, getActivity(), this );
			pickedContacts = null;
		}
	}

	@Override
	public final void onContactPicked( final String result )
	{
		AutoCompleteTextView tv = recipientInput;
		// A null or empty pick leaves the recipient field unchanged.
		if ( result != null && result.length() > 0 )
		{
			tv.setText( result );
			// hides the keyboard
			inputWatcher.hideKeyboard();
		}
	}
}
