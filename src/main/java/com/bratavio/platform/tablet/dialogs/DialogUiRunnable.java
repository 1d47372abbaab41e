/*
 * Posts a DialogUiAction wrapping this runnable onto the UI thread of the listener's fragment
 * activity.
 */
package com.bratavio.platform.tablet.dialogs;

final class DialogUiRunnable implements Runnable
{

	DialogUiRunnable(AddUrlKeyboardHideListener listener)
	{
		task = listener;
	}

	@Override
	public final void run()
	{
		task.fragment.getActivity().runOnUiThread(new DialogUiAction(this));
	}

	final AddUrlKeyboardHideListener task;
}
