/*
 * Holds the forward dialog's texts, read from the owner's activity and message when the dialog is
 * created. The owner's forwardMessage must be set first. The recipient starts empty and is
 * replaced later through setRecipient.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

final class ForwardSmsStrings 
{
	final ForwardSmsDialog owner;
	
	String title = "";
	String message = "";
	String recipient;
	String toLabel;
	String sendLabel = "";
	final String noNumbersMessage;
	
	
	
	public ForwardSmsStrings (ForwardSmsDialog owner)
	{
		this.owner = owner;
		noNumbersMessage = owner.contextActivity.getString (R.string.msg_dlg_add_no_numbers);
		this.title   = this.owner.contextActivity.getString (R.string.title_dlg_forward_message);
		this.message = this.owner.forwardMessage.getBody ();
		this.recipient = "";
		this.toLabel = owner.contextActivity.getString(R.string.lbl_to);
		this.sendLabel   = owner.contextActivity.getString(R.string.btn_send);
	}
	
	public void setRecipient (final String recipient) 
	{
		this.recipient = recipient;
	}

   
}
