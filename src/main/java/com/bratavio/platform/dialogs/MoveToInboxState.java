/*
 * Chooses the title, message, button labels and checkbox action for MoveToInboxDialog from the SMS
 * status and the sender's list membership. Status 1 checks the blacklist first: a listed sender
 * gets action 1. Otherwise a sender missing from the whitelist gets action 2, and a whitelisted
 * one gets the already-moved text. Statuses 2 to 6 skip the blacklist and make only the whitelist
 * check. Any other status leaves the message empty and the action at -1.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.platform.market.R;

final class MoveToInboxState
{
	final String				whiteListExistsMessage;
	final MoveToInboxDialog owner;

	String title;
	String message;
	String okLabel;
	String cancelLabel;
	// 1: remove from blacklist, 2: add to whitelist, -1: nothing to do
	int action;

	public MoveToInboxState(MoveToInboxDialog dialog)
	{
		this.owner = dialog;
		// Stays -1 unless a branch below picks an action, and the dialog's switch treats that as
		// nothing to do.
		this.action = -1;

		whiteListExistsMessage = this.owner.activity.getString(R.string.msg_dlg_add_exists_white_list);

		this.title = dialog.activity.getString(R.string.title_move_to_inbox);

		// choose the checkbox action from the message status
		String messageText = "";

		// For example, status 3 with a sender not on the whitelist gives the add-to-whitelist text
		// and action 2.
		switch (this.owner.smsMessage.getStatus())
		{
		case 1:
			BlackListEntry findByNumber = BlackListManager.getInstance().findByNumber(this.owner.smsMessage.getSender());
			if (findByNumber != null)
			{
				messageText = this.owner.activity.getString(R.string.lbl_as_remove_from_blacklist);
				this.action = 1;
			}
			else
			{
				// check number against whiteList
				WhiteListEntry entry = WhiteListManager.getInstance().findByPhoneNumber(this.owner.smsMessage.getSender());
				if (entry == null)
				{
					messageText = this.owner.activity.getString(R.string.lbl_as_add_to_whitelist);
					this.action = 2;
				}
				else
				{
					messageText = this.owner.activity.getString(R.string.lbl_as_message_moved_to_inbox);
				}
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			WhiteListEntry entry = WhiteListManager.getInstance().findByPhoneNumber(this.owner.smsMessage.getSender());
			if (entry == null)
			{
				messageText = this.owner.activity.getString(R.string.lbl_as_add_to_whitelist);
				action = 2;
			}
			else
			{
				messageText = this.owner.activity.getString(R.string.lbl_as_message_moved_to_inbox);
			}
			break;
		}

		// Empty when the status matched no case, so the dialog then shows a blank message.
		this.message = messageText;

		this.okLabel = dialog.activity.getString(R.string.btn_ok);
		this.cancelLabel = dialog.activity.getString(R.string.btn_cancel);
	}
}
