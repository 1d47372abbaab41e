package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Keyboard "enter" key listener, for saving the user input when Return/Enter
 * is pressed.
 * 
 */
final class SettingsEditorActionListener implements TextView.OnEditorActionListener {
	/**
	 * Reference to the blocked screen settings fragment
	 */
	final FrgAtBlockedScreenSettings fragment;
	
	/**
	 * Instantiates the object
	 * 
	 * @param fragment
	 * 	Reference to the blocked screen settings fragment
	 */
	SettingsEditorActionListener(FrgAtBlockedScreenSettings fragment){
		this.fragment = fragment;
	}	
	
	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.TextView.OnEditorActionListener# 
	 *                                     onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onEditorAction(TextView v, int actionId,
										KeyEvent event) {
		boolean isPressedEnter = false;
		
		// Soft keyboards report IME_ACTION_DONE with a null event, while a hardware Enter arrives
		// with a KeyEvent. That is why the event is null-checked before its key code is read.
		if (actionId == EditorInfo.IME_ACTION_DONE || 
				(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
			
			isPressedEnter = true;
			// Saving goes through the save button, so the same click handler runs as for a tap.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				fragment.saveButton.performClick();
			}
			
		}
		
		// Returning true consumes the action. Any other action returns false and gets the default
		// handling.
		return isPressedEnter;
	}

}
