/*
 * Dialog that moves a blocked SMS back to the inbox, with a checkbox for one extra list change on
 * the sender. The constructor rebuilds the message from the bundle. MoveToInboxState then reads
 * this dialog's activity and smsMessage fields to choose the title, message, button labels and
 * action. onCreate fills the views from that state. onClick toggles a flag for the checkbox. On
 * save it does the chosen list change if the flag is set, inserts the SMS record, deletes the
 * blocked copy, sets result 1 and closes.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.core.antispam.AntiSpamLabels;
import com.bratavio.platform.SmsSender;
import com.bratavio.platform.sms.SmsBundles;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.database.BlockedSmsStore;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.widget.ThemedDialog;

public final class MoveToInboxDialog extends ThemedDialog implements
		View.OnClickListener
{
	/**
	 * Package-private because MoveToInboxState reads this field and activity while it is being
	 * built.
	 */
	AntiSpamLabels					smsMessage	= null;
	Activity						activity	= null;
	private MoveToInboxState		state;
	/**
	 * Tracked here rather than read from the CheckBox, so it must start false to match the
	 * unticked view.
	 */
	private Boolean					checkBoxMarked;

	public MoveToInboxDialog(Activity activity, Bundle bundle)
	{
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
	
		this.checkBoxMarked = false;
		this.activity = activity;
		this.smsMessage = SmsBundles.fromBundle(bundle);
		// Must come after activity and smsMessage are assigned, because the state constructor
		// reads both.
		this.state = new MoveToInboxState(this);		
	}
	
	/**
	 * Forwards the back press to the hosting activity, then drops the reference to it and closes,
	 * so no second press reaches this dialog.
	 */
	@Override
	public final void onBackPressed()
	{
		this.activity.onBackPressed();
		this.activity = null;
		dismiss();
	}

	@Override
	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.cb_move_to_inbox:
			// Each click flips the flag, so two clicks leave it false again.
			this.checkBoxMarked = this.checkBoxMarked ? false : true;
			Log.i("Mobsec", "markCheckBox-checkBoxMarked->" + checkBoxMarked);
			break;

		case R.id.btn_move_to_inbox_save:
			Log.i("Mobsec", "moveSmsToInbox-->");
			Log.i("Mobsec", "takeCheckboxAction--checkBoxMarked-->" + checkBoxMarked);
			// The list change runs only when the box is ticked, but the move to the inbox below
			// runs in every case.
			if (checkBoxMarked)
			{
				// The action was fixed when the state was built, so the dialog's wording and this
				// switch always agree.
				switch (this.state.action)
				{
				case 1:
					Log.i("Mobsec", "takeCheckboxAction--Resources._REMOVE_FROM_BLACKLIST-->");

					BlackListManager blackListManager = BlackListManager.getInstance();

					BlackListEntry entry = blackListManager.findByNumber(this.smsMessage.getSender());
					// A sender absent from the blacklist is left alone. Otherwise SMS blocking is
					// cleared while the entry's call-blocking setting is passed back unchanged.
					if (entry != null)
					{
						// Removing sender no from the SMS blacklist
						blackListManager.updateEntry(entry, false, entry.isBlockCall());
					}
					break;
				case 2:
					Log.i("Mobsec", "takeCheckboxAction--Resources._ADD_TO_WHITELIST-->");

					WhiteListManager whiteListManager = WhiteListManager.getInstance();

					String phoneNumber = this.smsMessage.getSender();
					String uid = ContactLookup.lookupKeyForNumber(phoneNumber);
					boolean isContact = ContactLookup.containsNonDigit(phoneNumber);

					WhiteListEntry whiteListEntry = new WhiteListEntry(uid, phoneNumber, isContact);
					WhiteListManager whiteListManagerForAdd = WhiteListManager.getInstance();
					WhiteListEntry findEntryExists = null;
					
					// With no contact key, duplicates are looked up by number and then by passing
					// the number to findByUid. With a key, findMatchingEntry is used.
					if (whiteListEntry.getUid().equals("")) {
			        	 findEntryExists = whiteListManager.findByNumber(whiteListEntry.getPhoneNumber());
			 			if (findEntryExists == null)
			 				findEntryExists = whiteListManager.findByUid(whiteListEntry.getPhoneNumber());
			 		} else {
			 			findEntryExists = whiteListManager.findMatchingEntry(whiteListEntry.getUid());
			 		}
					
					// An existing match only shows a toast, so the whitelist never gets a second
					// entry for this sender.
					if (findEntryExists != null)
						UiHelper.showCenteredText(this.state.whiteListExistsMessage, Toast.LENGTH_SHORT);
					else
						whiteListManagerForAdd.addEntry(whiteListEntry);
					break;
				default:
					Log.i("Mobsec", "takeCheckboxAction--_resources._checkBoxAction-->" + this.state.action);
					break;
				}

			}

			// move message to inbox
			SmsSender sender = new SmsSender();
			// The record is written to the inbox before the blocked copy is deleted, so the
			// message is not lost if the insert fails first.
			SmsSender.insertSmsRecord(this.smsMessage);
			// The blocked store is keyed here by the message's category value.
			BlockedSmsStore.deleteSms(this.smsMessage.getCategory());

			// Set before onBackPressed, because that call clears the activity reference.
			this.activity.setResult(1);
			onBackPressed();
			break;
		case R.id.btn_move_to_inbox_cancel:
			// Cancel closes without setting a result and without touching the SMS or the lists.
			onBackPressed();
			break;
		}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dlg_move_to_inbox);

		TextView title = (TextView) this.findViewById(R.id.title_move_to_inbox_dlg);
		title.setText(this.state.title);

		TextView message = (TextView) this.findViewById(R.id.dlg_move_to_inbox_message);
		message.setText(this.state.message);

		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_move_to_inbox);
		checkBox.setOnClickListener(this);
		checkBox.setSelected(false);
		ViewStyler.applyStyle(checkBox);

		final String alreadyMovedToInboxMessage = this.activity.getString(R.string.lbl_as_message_moved_to_inbox);
		// The checkbox is removed only when the state chose the already-moved text, which is a
		// branch where no action is set.
		if (message.getText().toString().equals(alreadyMovedToInboxMessage))
		{
			RelativeLayout contactsLayout = (RelativeLayout) findViewById(R.id.dlg_add_contacts_container);
			contactsLayout.removeView(checkBox);
		}

		Button okButton = (Button) this.findViewById(R.id.btn_move_to_inbox_save);
		okButton.setText(this.state.okLabel);
		okButton.setOnClickListener(this);
		ViewStyler.applyButtonStyle(okButton);

		Button cancelButton = (Button) this.findViewById(R.id.btn_move_to_inbox_cancel);
		cancelButton.setText(this.state.cancelLabel);
		cancelButton.setOnClickListener(this);
		ViewStyler.applyButtonStyle(cancelButton);

		// Reset on every create so the flag matches the freshly inflated, unticked checkbox.
		this.checkBoxMarked = false;
	}
}
