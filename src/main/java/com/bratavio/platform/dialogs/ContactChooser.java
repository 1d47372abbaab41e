/*
 * Lets the user pick one phone number from a list of ContactInfo records and hands it to a
 * ContactCallback. show uses the list size to decide whether a dialog is needed at all. For two or
 * more entries it fills labels, builds the dialog and wires its buttons and list. A tap goes
 * through ContactItemClickListener, which fills selectedDetails and calls confirmSelection. The
 * adapter and the listener read labels, contacts and context directly from this object.
 */
package com.bratavio.platform.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.ContactCallback;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ContactInfo;
import com.bratavio.platform.ui.ContactType;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

import java.util.ArrayList;
import com.bratavio.platform.widget.ThemedDialog;

public final class ContactChooser {
	private ContactAdapter contactAdapter;
	private String subHeading;
	
	private ThemedDialog chooserDialog;
	private ContactCallback callback;
	
	ArrayList contacts;
	ArrayList labels = null;

	int selectedIndex = -1;
	/**
	 * Null before show and after a confirmed pick, and empty while the dialog waits for a tap.
	 * Otherwise it holds the tapped contact's type, summary and link, in that order.
	 */
	ArrayList selectedDetails = null;
	Context context;
	
	/**
	 * A null selection shows the choose-contact prompt and an empty one shows the select-contact
	 * prompt, and both leave the dialog open. Otherwise the callback fires only for a PHONE type,
	 * but the selection is cleared and the dialog dismissed for every type.
	 */
	public final void confirmSelection() {
		try {
			if (selectedDetails != null) {
				if (selectedDetails.size() == 0) {
					UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_select_contact), 0);
				} else {
					ContactType type = (ContactType)selectedDetails.get(0);
					String contactNumber;
					if (type == ContactType.PHONE) {
						contactNumber = selectedDetails.get(1).toString();
						callback.onContactPicked(contactNumber);
					}
					selectedDetails = null;
					chooserDialog.dismiss();
				}
			} else {
				UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_choose_contact), 0);
			}
		} catch (final Exception ignored) { }
	}
	
	public final void show(final ArrayList contacts, final ContactCallback callback, final Context context) {
		this.callback = callback;
		this.contacts = contacts;
		this.context = context;
		
		// The null and empty cases still call back with an empty string, so the caller hears back
		// even when there is nothing to choose. A single contact is returned at once, with no
		// dialog.
		if (this.contacts == null) {
			UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_no_contacts_found), 0);
			this.callback.onContactPicked("");
			return;
		}
		if (this.contacts.size() == 0) {
			UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_no_dest_in_addressbook), 0);
			this.callback.onContactPicked("");
		} else if (this.contacts.size() == 1) {
			this.callback.onContactPicked(((ContactInfo)this.contacts.get(0)).summary);
		} else {
			this.labels = new ArrayList(this.contacts.size());
	        this.selectedIndex = -1;
	        this.selectedDetails = new ArrayList(3);
	        
	        if (contacts != null) {
        		// The first contact's link serves as the sub-heading for the whole list.
        		this.subHeading = ((ContactInfo)this.contacts.get(0)).link;
        	}

			for (int i = 0; i < this.contacts.size(); i++) {
				// Each label is the title, a space and the summary; for example, title "Home" and
				// summary "555 0100" give "Home 555 0100".
				final String label = ((ContactInfo)this.contacts.get(i)).title + " " + ((ContactInfo)this.contacts.get(i)).summary;
				this.labels.add(label);
			}
			
			chooserDialog = new ThemedDialog(context, 
					android.R.style.Theme_Translucent_NoTitleBar);
			chooserDialog.setContentView(R.layout.dlg_contact);
			chooserDialog.setCancelable(true);
			final Dialog dialog = chooserDialog;
			
			final TextView text = (TextView) dialog.findViewById(R.id.ListPopupHeading);
	        text.setTextAppearance(context, R.style.DialogHeadingText);
	        text.setText(RecoveryStrings.getString(R.string.lbl_choose_contact));
	        
	        final TextView text2 = (TextView) dialog.findViewById(R.id.ListPopupSubHeading);
	        text2.setTextAppearance(context, R.style.DialogSubEntryText);
	        text2.setText(subHeading);
            
	        Button btn = (Button) dialog.findViewById(R.id.btnOk);
	        btn.setText(RecoveryStrings.getString(R.string.btn_ok));
	        ViewStyler.applyStyle(btn);
	        btn.setOnClickListener(new DialogCloseListener(this, dialog));
	        
	        btn = (Button) dialog.findViewById(R.id.btnCancel);
	        btn.setText(RecoveryStrings.getString(R.string.btn_cancel));
	        ViewStyler.applyStyle(btn);
	        btn.setOnClickListener(new DismissClickListener(this, dialog));
			
			final ListView list = (ListView) chooserDialog.findViewById(R.id.listplaylist);
            list.setSelector(R.drawable.ontap);
            contactAdapter = new ContactAdapter(this, Main.appContext, this.labels);
            list.setAdapter(contactAdapter);
            // The listener gets the same contacts list, so a list position maps directly to a
            // contacts index.
            list.setOnItemClickListener(new ContactItemClickListener(this, this.contacts));
            chooserDialog.show();
		}
	}
}
