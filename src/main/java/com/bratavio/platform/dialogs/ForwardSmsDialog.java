/*
 * Lets the user forward an SMS body to a number that is typed in or chosen from contacts. The
 * constructor turns the Bundle into the message, onCreate builds the strings that read it and the
 * layout, and bindView wires the recipient field, the text and the send button when the text view
 * is bound. The send button, the editor's send action and the call key all reach onInput, which
 * checks the number and the body and then sends through SmsSender. onContactPicked loads a
 * contact's numbers: a single number is filled in at once, while several open a chooser through
 * DialogManager.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.platform.Main;
import com.bratavio.platform.SmsSender;
import com.bratavio.platform.sms.SmsBundles;
import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ContactInfo;
import com.bratavio.platform.ui.PhoneNameAdapter;
import com.bratavio.platform.ui.PhoneNumberLookup;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

import java.util.ArrayList;

public final class ForwardSmsDialog extends ActivityDialog
{
	Button sendButton;
	private ArrayList contacts;
	AntiSpamLabels forwardMessage;
	private ForwardSmsStrings strings;
	private Activity activity;
	private EditText textEditor ;

	public ForwardSmsDialog (Activity owner, Bundle dlgArguments)
	{
		super (owner);
		this.activity = owner;
		// Must be set before onCreate, because ForwardSmsStrings reads the message body from this
		// field.
		forwardMessage = SmsBundles.fromBundle( dlgArguments );
	}

	@Override
	public int getDialogId ()
	{
		return 6;
	}

	@Override
	public void bindView (View view)
	{
		switch (view.getId())
		{
		case R.id.et_dlg_text :

			// All wiring happens when the view with id et_dlg_text is bound, and the other views
			// are looked up from here.
			setTitle (strings.title);
			AutoCompleteTextView ac = (AutoCompleteTextView)findViewById(R.id.dlg_add_contacts_text);
			ac.setText(strings.recipient);
			// The field starts with the recipient held in strings, which is empty until
			// setRecipient runs, and shows the To label as its hint.
			ac.setHint(strings.toLabel);
			ac.setAdapter(new PhoneNameAdapter (contextActivity));
			ac.setImeOptions(EditorInfo.IME_ACTION_NEXT);

			textEditor = (EditText)findViewById(R.id.et_dlg_text);
			textEditor.setText (strings.message);
			ViewStyler.styleText(textEditor);

			textEditor.setImeOptions (EditorInfo.IME_ACTION_SEND);
			// The IME send action becomes a click on the send button, so the keyboard and the
			// button share one path.
			textEditor.setOnEditorActionListener (new ForwardSmsEditorActionListener(this));       
			sendButton = (Button) findViewById (R.id.dlg_add_save_button);
			UiHelper.linkFocusToButton (contactsText, sendButton);
			sendButton.setText (strings.sendLabel);
			UiHelper.disableButton (sendButton);

			UiHelper.linkTextToButton(ac, sendButton);
			
			TextView fields[] = { contactsText, textEditor };            
			break;                     
		}      
	}

	@Override
	public void onInput (String contactsText,int tag)
	{
		Log.i("Mobsec","Dlg formward-on save->"+contactsText);
		// onClick trims the input, so text made only of spaces arrives here empty and is rejected.
		if ((contactsText==null) || (contactsText.equalsIgnoreCase("")))
		{
			UiHelper.showCenteredText(
					Main.appContext.getString (R.string.msg_no_phone_number_error), 
					Toast.LENGTH_SHORT);
		}
		else
		{      
			// Formatting is removed first, and the stripped form is both the one checked and the
			// one the SMS is sent to.
			contactsText = PhoneNumberValidator.stripFormatting(contactsText);
			if (!PhoneNumberUtils.isGlobalPhoneNumber (contactsText))
			{
				UiHelper.showCenteredText (activity.getString (R.string.msg_dlg_add_invalid), 
						Toast.LENGTH_SHORT);         

			}
			else 
			{	
				EditText textEditor ;
				// The body is read back from the view rather than from strings.message, so any
				// edits the user made are sent.
				textEditor =  (EditText) findViewById(R.id.et_dlg_text);

				Editable text = textEditor.getText ();	

				if (text .length () <= 0)
				{
					
					UiHelper.showCenteredText(
							Main.appContext.getString (R.string.msg_no_message_body_error), 
							Toast.LENGTH_SHORT);
				}
				else
				{
				SmsSender sendMessage = new SmsSender ();
				sendMessage.sendSms (contactsText, text.toString());
				// Once the text is handed to SmsSender, the owning activity's back handling closes
				// the dialog; no delivery result is waited for here.
				this.activity.onBackPressed ();
				}
			}
		}      
	}      

	@Override 
	public void onViewStateChanged (View view)
	{   

	}

	/**
	 * onContactPicked calls this with "0" when the contact has one number; it stores that number's
	 * summary as the recipient and writes it into the contacts field.
	 */
	public void setRecipient (final String index)
	{
		// index must parse as an int and be a position in the list loaded by onContactPicked;
		// otherwise parseInt or get throws.
		int selectedIndex = Integer.parseInt (index);
		ContactInfo contactInfo = (ContactInfo)this.contacts.get (selectedIndex);        
		strings.setRecipient (contactInfo.summary);

		EditText editText = (EditText)findViewById (R.id.dlg_add_contacts_text);
		editText.setText (strings.recipient);
	}

	@Override
	public void onContactPicked (final Uri uri)
	{

		Cursor c = null;
		try
		{
			// The whole query sits inside try, so a failure only prints a trace, and finally
			// closes the cursor when one was returned.
			c = Main.appContext.getContentResolver().query(uri, null, null, null, null);

			if (c.moveToFirst())
			{
				PhoneNumberLookup phoneNumberLookup = new PhoneNumberLookup();
				this.contacts = phoneNumberLookup.loadPhoneNumbers(c);

				ArrayList<String> contactType = new ArrayList<String>(this.contacts.size());
				String name;
				if (this.contacts.size() == 0)
				{
					UiHelper.showCenteredText (strings.noNumbersMessage, 
							Toast.LENGTH_SHORT);
				}
				else if (this.contacts.size() == 1)
				{
					setRecipient ("0");
				}
				else
				{
					// The first number's link becomes the chooser heading and is passed under the
					// ContactName key, which ContactListDialog reads for its sub-heading.
					name = ((ContactInfo)this.contacts.get(0)).link;
					for (int i = 0; i < contacts.size(); i++)
					{
						// Each chooser row is the number's title and summary joined by one space.
						contactType.add(""+((ContactInfo)this.contacts.get(i)).title + " " +((ContactInfo)this.contacts.get(i)).summary);
					}

					Log.i("Mobsec","contactSelected for loop finished-->"+name);
					Intent intent = new Intent(activity, DialogManager.class);
					intent.putExtra("dialog", 7);
					intent.putStringArrayListExtra("contactList", contactType);
					intent.putExtra("ContactName", name);
					
					// The owning activity receives the chooser's outcome under request code 7.
					this.activity.startActivityForResult(intent, 7);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
	}
	/**
	 * The send button forwards the message to the entered number; the contacts
	 * button opens the contact picker.
	 */
	@Override
	public void onClick(View view)
	{
		Log.i("Mobsec","Dlg formward-on click->");
		switch (view.getId())
		{
		case R.id.dlg_add_save_button:
			String editText = contactsText.getText().toString().trim();
			// Passes tag 0, which this onInput does not read.
			onInput (editText, 0);
			break;
		case R.id.dlg_add_contacts_button:
			openContactPicker();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		strings = new ForwardSmsStrings (this);
		setTitle (strings.title);
		setLayout (R.layout.textview_layout);
		UiHelper.setContactAdapter(this.activity, (AutoCompleteTextView)findViewById(R.id.dlg_add_contacts_text));
	}  

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_CALL)
		{
			// sendButton is assigned in bindView, so this shortcut relies on that binding having
			// run; the key still reaches the default handling afterwards.
			sendButton.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
