/*
 * Lets the user add a number or contact to the block list for calls or for SMS, with a check box
 * whose value fills the other channel's flag. The constructor maps the type argument to listType,
 * onCreate builds the layout and wires the save button to the contacts field, and bindView fills
 * the label and the check box, whose state onViewStateChanged keeps in selected. onInput resolves
 * the input to a number according to its tag, buildEntry turns it into a BlackListEntry, and
 * saveEntry checks the block list and the white list before it adds or updates an entry and
 * closes.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListManager;
import com.bratavio.platform.activation.FieldChainWatcher;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

public final class BlacklistAddDialog extends ActivityDialog 
{         
	private BlacklistStrings strings;
	// 0: the entry blocks calls, 1: the entry blocks SMS
	int listType;    

	private boolean selected;
	private FieldChainWatcher blacklistMessages;

	public BlacklistAddDialog (Activity activity, int listType)
	{
		super (activity);
		// Argument 1 maps to listType 1 and 2 maps to listType 0; any other value throws, so
		// buildEntry only ever sees 0 or 1.
		switch (listType)
		{
		case 1:
			this.listType = 1;
			break;

		case 2:
			this.listType = 0;
			break;

		default:
			throw new IllegalArgumentException ("Inavlid type argument passed to DlgAddToBlackList");
		}

		strings = new BlacklistStrings (this);
		// Starts false, so a new entry blocks only this list's channel unless the box is ticked.
		selected =false;        
	}

	@Override
	public int getDialogId ()
	{
		return 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTitle (strings.title);
		setLayout (R.layout.dlg_add_bl);
		saveButton = (Button)findViewById (R.id.dlg_add_save_button);
		UiHelper.linkFocusToButton (contactsText, saveButton);
		UiHelper.disableButton (saveButton);        
		contactsText = (AutoCompleteTextView)findViewById (R.id.dlg_add_contacts_text);
		contactsText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		
	        TextView fields[] = { contactsText };
	        // The watcher gets the save button and the single contacts field; onInput uses it to
	        // hide the keyboard.
	        blacklistMessages = new FieldChainWatcher (saveButton, fields);
		
		UiHelper.linkTextToButton( contactsText, saveButton); 
		        
	}  

	@Override
	public void bindView (View view)
	{
		switch (view.getId ())
		{
		case R.id.dlg_add_bl_entry:
			((TextView)view).setText (strings.entryLabel);
			break;

		case R.id.dlg_add_bl_selection:             
			CheckBox label = (CheckBox) view;
			// The box is restored from selected, so a rebind keeps the user's choice, and its
			// clicks are routed to this dialog.
			label.setChecked(selected); 
			label.setOnClickListener(this);
			ViewStyler.styleText(label);
			break;
		}

	}

	@Override
	public void onInput (String contactsText, int tag)
	{
		blacklistMessages.hideKeyboard();
		String[] numbers;      

		// Tag 1 treats the input as a lookup key, 2 as a contact name, and 3 and 4 as a raw number
		// stored with an empty uid; any other tag does nothing.
		switch (tag)
		{
		case 1:
			// input is a contact lookup key
			numbers = ContactLookup.getPhoneNumbersByLookup(contactsText);
			if (numbers == null || numbers.length == 0)
			{
				UiHelper.showCenteredText(strings.noNumbersMessage,
						Toast.LENGTH_SHORT);
			}
			else
			{                        
				// Only the first number is stored, so a contact with several numbers is saved
				// under the first one.
				saveEntry(buildEntry(contactsText, numbers[0]));
			}
			break;

		case 2:
			// input is a contact name
			numbers = ContactLookup.getPhoneNumbersByName(contactsText);
			if (numbers == null || numbers.length == 0)
			{
				UiHelper.showCenteredText(strings.noNumbersMessage,
						Toast.LENGTH_SHORT);
			}
			else
			{                       	
				String lookupKey = ContactLookup.getLookupKeyByName(
						contactsText);
				// The uid is the lookup key found by name, so name input and lookup-key input both
				// end up keyed by lookup key.
				saveEntry(buildEntry(lookupKey, numbers[0]));
			}                                   
			break;

		case 3:
			
			// An empty uid makes saveEntry search the block list by phone number instead of by
			// uid.
			saveEntry(buildEntry("", contactsText));
			break;
			
		case 4:
			saveEntry(buildEntry("", contactsText));
			break;
		}

	}

	@Override 
	public void onViewStateChanged (View view)
	{   
		switch (view.getId ())
		{        
		case R.id.dlg_add_bl_selection:        	            
			CheckBox clickedOnCheck = (CheckBox) view;
			// Kept in a field because buildEntry reads it later, when the entry is saved.
			selected = clickedOnCheck.isChecked();                  
			break;    
		}           
	}

	/**
	 * listType 0 passes selected as the third argument and true as the fourth, and listType 1
	 * swaps them, so the list's own flag is always true and the other follows the check box.
	 */
	private BlackListEntry buildEntry (String entryString, String phoneNumber)
	{
		BlackListEntry newEntry = null;
		switch (listType) 
		{
		case 0:
			newEntry = new BlackListEntry (entryString, phoneNumber, selected, true);
			break;

		case 1:
			newEntry = new BlackListEntry (entryString, phoneNumber, true, selected);
			break;
		}
		return newEntry;
	}

	/**
	 * Looks up an existing entry by number when the uid is empty, otherwise by uid. With no match,
	 * the new entry is added unless the white list blocks it. When the match already blocks this
	 * list's channel, only a message is shown. Otherwise the existing entry gets this list's flag
	 * set while its other flag is kept from the stored entry, so the check box value is not
	 * applied to an existing entry.
	 */
	private void saveEntry (BlackListEntry newEntry)
	{                
		BlackListManager blacklistManager = BlackListManager.getInstance ();
		BlackListEntry entry = null;

		if (newEntry.getUid().equals(""))
		{
			entry = blacklistManager.findByNumber(newEntry.getPhoneNumber());
		}
		else
		{
			entry = blacklistManager.findMatchingEntry(newEntry.getUid());
		}

		if (entry == null)
		{                        
			if (WhiteListManager.getInstance (). isBlocked (newEntry))
			{
				UiHelper.showCenteredText (strings.whitelistedMessage, 
						Toast.LENGTH_SHORT);
			}
			else
			{                                
				BlackListManager.getInstance ().addEntry (newEntry);
				onBackPressed ();
			}                         
		}
		else if ((listType == 0) &&
				(entry.isBlockCall ()))
		{                        
			UiHelper.showCenteredText (strings.existsMessage, 
					Toast.LENGTH_SHORT);
		}
		else if ((listType == 1) &&
				(entry.isBlockSms ()))
		{                        
			UiHelper.showCenteredText (strings.existsMessage, 
					Toast.LENGTH_SHORT);
		}
		else if (listType == 0)
		{                      
			// Only an informational message; the update below still runs.
			if (entry.isBlockSms() && newEntry.isBlockSms())
			{
				UiHelper.showCenteredText (strings.bothBlockedMessage, 
						Toast.LENGTH_SHORT);
			}    
			
			blacklistManager.updateEntry (entry, entry.isBlockSms (), newEntry.isBlockCall());
			onBackPressed ();
		}
		else if (listType == 1)
		{                            	
			// Unlike the call branch, the SMS branch checks the white list again before it updates
			// an existing entry.
			if (WhiteListManager.getInstance ().isBlocked (newEntry))
			{
				UiHelper.showCenteredText (strings.whitelistedMessage, 
						Toast.LENGTH_SHORT);
			}
			else
			{                        
				if (entry.isBlockCall() && newEntry.isBlockCall())
				{
					UiHelper.showCenteredText (strings.existsInOtherListMessage, 
							Toast.LENGTH_SHORT);
				}            	                            
				
				blacklistManager.updateEntry (entry, newEntry.isBlockSms (), entry.isBlockCall ());
				onBackPressed ();
			}
		}              		
	}
}
