/*
 * Shows a spinner progress dialog that DialogManager hosts under request code 17. The message
 * travels as the intent's data URI and cancelability as a boolean extra. showDialog and
 * showCancelableDialog open it, and finishDialog closes it through the same code. Closing takes
 * two steps: the first dismiss hands off to the owner activity's back press, and a later dismiss
 * really closes.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bratavio.platform.components.activities.DialogManager;

public final class ConfirmDialog3 extends SpinnerProgressDialog
{
	
	/**
	 * Set by the first dismiss call and cleared by show, so every showing again needs two dismiss
	 * calls.
	 */
	private boolean dismissing;
	
	public ConfirmDialog3(final Context context, final Intent intent)
	{
		super(context);
		
		this.setMessage(intent.getDataString());
		// showDialog puts no extra, so its dialog falls back to not cancelable.
		this.setCancelable(intent.getBooleanExtra("cancelable", false));
	}
	
	public static final void finishDialog(final Activity activity)
	{
		// 17 must match the request code the two show methods pass to DialogManager.
		activity.finishActivity(17);
	}
	
	public static final void showDialog(final Activity activity, final String message)
	{
		Intent intent = new Intent(activity, DialogManager.class);
		intent.setData(Uri.parse(message));
		
		DialogManager.startDialogWithIntent(activity, intent, 17);
	}
	
	public static final void showCancelableDialog(final Activity activity, final String message, final boolean isCancelable)
	{
		Intent intent = new Intent(activity, DialogManager.class);
		intent.setData(Uri.parse(message));
		intent.putExtra("cancelable", isCancelable);
		
		DialogManager.startDialogWithIntent(activity, intent, 17);
	}
	
	@Override
	public final void dismiss()
	{
		if (this.dismissing)
		{
			super.dismiss();
		}
		else
		{
			this.dismissing = true;
			// The owner's back handling is expected to lead to a second dismiss, which then
			// reaches super.dismiss.
			this.getOwnerActivity().onBackPressed();
		}
	}
	
	@Override
	public final void show()
	{
		super.show();
		
		this.dismissing = false;
	}
}
