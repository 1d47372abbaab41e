/*
 * Adds a white-list entry from one auto-complete field, holding either a contact or a raw number.
 * onCreate builds the layout and the FieldChainWatcher. onInput turns the typed value into a
 * WhiteListEntry according to its type. addEntry checks the white list and the black list before
 * storing the entry. A duplicate or blocked entry only shows a message, and only a stored entry is
 * followed by onBackPressed.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.platform.activation.FieldChainWatcher;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

public final class AddListEntryDialog extends ActivityDialog {
	private FieldChainWatcher autoCompleteHelper;
	/**
	 * Field initializers run after the superclass constructor, so these strings are read after
	 * ActivityDialog(activity) has run.
	 */
	private DialogStrings strings = new DialogStrings(this, (byte)0);

	public AddListEntryDialog(Activity activity) {
		super(activity);
	}
	
	@Override
	public final int getDialogId() {
		return 3;
	}
	
	@Override
	public final void bindView(final View view) {
		// Any view that is not a LinearLayout is hidden; a LinearLayout keeps its current
		// visibility.
		if (!(view instanceof LinearLayout))
			view.setVisibility(View.GONE);
	}
	
	@Override
	public final void onInput(final String value, final int type) {
		// autoCompleteHelper is set only in onCreate, so onInput relies on onCreate having run
		// first.
		autoCompleteHelper.hideKeyboard();
		// Types 1 and 2 resolve a contact and keep only the first of its numbers. Types 3 and 4
		// use the value itself as the number with an empty uid and differ only in the last flag.
		// Any other type adds nothing.
		switch (type) {
			case 1:
				String[] numbers = ContactLookup.getPhoneNumbersByLookup(value);
				if (numbers == null || numbers.length == 0) {
					UiHelper.showCenteredText(strings.noNumbersMsg, 0);
					break;
				}
				final String phone = numbers[0];
				addEntry(new WhiteListEntry(value, phone, false));
				break;
			case 2:
				numbers = ContactLookup.getPhoneNumbersByName(value);
				if (numbers == null || numbers.length == 0) {
					UiHelper.showCenteredText(strings.noNumbersMsg, 0);
					break;
				}
				final String lookup = ContactLookup.getLookupKeyByName(value);
				final String number = numbers[0];
				addEntry(new WhiteListEntry(lookup, number, false));
				break;
			case 3:
				addEntry(new WhiteListEntry("", value, false));
				break;
			case 4:
				addEntry(new WhiteListEntry("", value, true));
				break;
		}
	}
	
    private void addEntry(WhiteListEntry new_entry) 
    {		
    	WhiteListEntry entry = null;
    	WhiteListManager wlm = WhiteListManager.getInstance();
    	
    	// With an empty uid the number is looked up both as a number and as a uid, so a value
    	// already stored in either field counts as a duplicate.
    	if(new_entry.getUid().equals(""))
    	{
    		entry = wlm.findByNumber(new_entry.getPhoneNumber());	
    		
    		if(entry == null)
    			entry = wlm.findByUid(new_entry.getPhoneNumber());
    	}
    	else
    	{
    		// A non-empty uid is matched as a whole through findMatchingEntry, with no lookup by
    		// number.
    		entry = wlm.findMatchingEntry(new_entry.getUid());
    	}
    	       
        /* Exit if item already in white list */
        if (entry != null)
        {
            UiHelper.showCenteredText(strings.existsWhiteListMsg, 0);
            return;
        }
        
        BlackListManager blm = BlackListManager.getInstance();
        
        /* Exit if item already in black list */
        if(blm.isBlocked(new_entry))
        {
        	UiHelper.showCenteredText(strings.existsBlackListMsg, 0);
            return;
        }

        wlm.addEntry(new_entry);      
        onBackPressed();
    }
	
	@Override
	public final void onViewStateChanged(View visibleView) {
	}
	
	@Override
	protected final void onCreate(final Bundle state) {
		super.initLayout(state, R.layout.dlg_add_wl);
		setTitle(strings.title);

		saveButton = (Button)findViewById(R.id.dlg_add_save_button);
		UiHelper.linkFocusToButton(contactsText, saveButton);

		UiHelper.disableButton(saveButton);
		
		contactsText = (AutoCompleteTextView)findViewById(R.id.dlg_add_contacts_text);
		contactsText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		TextView[] fields = {contactsText};
		// The watcher is built here, before onInput can call hideKeyboard on it.
		autoCompleteHelper = new FieldChainWatcher(saveButton, fields);
		
		UiHelper.linkTextToButton(contactsText, saveButton);
	}
}
