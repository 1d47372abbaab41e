/*
 * Turns the keyboard's send action or an Enter key press into a click on the owner's send button.
 * When a key event is present, only its ACTION_DOWN half clicks, so a single press sends once, but
 * both halves are reported as handled.
 */
package com.bratavio.platform.dialogs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ForwardSmsEditorActionListener implements TextView.OnEditorActionListener 
{
	private final ForwardSmsDialog owner;
	
	ForwardSmsEditorActionListener (ForwardSmsDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public boolean onEditorAction (TextView locator,int itemNum, KeyEvent keyEvent) 
	{
		boolean toReturn = false;
		if ((itemNum == EditorInfo.IME_ACTION_SEND) ||
			((null != keyEvent) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
		{
			if ((null == keyEvent) || (keyEvent.getAction() == KeyEvent.ACTION_DOWN))
			{
				owner.sendButton.performClick();
			}
			toReturn = true;
		}        
		return toReturn;
	}
}
