/*
 * Shows and dismisses dialogs wrapped in DialogFragmentBase fragments that are keyed by a tag, so
 * a later call with the same tag replaces or closes the earlier one. Each show builds one
 * transaction that first removes any fragment already holding the tag and then adds the new one to
 * the back stack. The progress variants build an indeterminate ProgressDialog whose fragment is
 * not cancelable and which ignores touches outside it.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public final class ProgressDialogs {

	/**
	 * The key listener is set on the returned dialog after createProgressDialog has scheduled the
	 * show, so the caller can react to keys even though the fragment itself is not cancelable.
	 */
	public static ProgressDialog showKeyedProgressDialog(FragmentActivity act, String message, String fragTag, DialogInterface.OnKeyListener keyListener)  {
		ProgressDialog dlg = createProgressDialog(act, message, fragTag);
		dlg.setOnKeyListener(keyListener);		
		return dlg;
	}

	public static void showDialog(FragmentActivity act, Dialog dlg, String fragTag)  {
		FragmentTransaction fragTrans = act.getSupportFragmentManager().beginTransaction();
		Fragment frag = act.getSupportFragmentManager().findFragmentByTag(fragTag);
		if(frag != null)
		{
			fragTrans.remove(frag);
		}
		DialogFragmentBase newFragment = new DialogFragmentBase(dlg);
		// Because the show is on the back stack, popping the stack also removes the dialog, and
		// the removal of the old tagged fragment travels in the same transaction.
		fragTrans.addToBackStack(null);
		newFragment.show(fragTrans, fragTag);
	}

	/**
	 * A tag with no fragment does nothing, and any exception is only printed, such as a
	 * ClassCastException when the tag belongs to a fragment that is not a DialogFragment.
	 */
	public static void dismissDialog(FragmentActivity act, String fragTag)  {
		try {
			DialogFragment progress;
			FragmentManager fragMgr = act.getSupportFragmentManager();
			progress = (DialogFragment) fragMgr.findFragmentByTag(fragTag);
			if(progress != null) {
				progress.dismiss();
			}					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The created dialog is not kept, so callers close it only through dismissDialog with the same
	 * tag.
	 */
	public static void showProgressDialog(FragmentActivity act, String message, String fragTag)  {		
		createProgressDialog(act, message, fragTag);
	}

	private static ProgressDialog createProgressDialog(FragmentActivity act, String message, String fragTag)  {
		FragmentTransaction fragTrans = act.getSupportFragmentManager().beginTransaction();
		Fragment frag = act.getSupportFragmentManager().findFragmentByTag(fragTag);
		if(frag != null)
		{
			fragTrans.remove(frag);
		}
		ProgressDialog dlg = new ProgressDialog(act);

		dlg.setMessage(message);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setIndeterminate(true);
		
		DialogFragmentBase newFragment = new DialogFragmentBase(dlg);
		fragTrans.addToBackStack(null);
		newFragment.setCancelable(false);
		newFragment.show(fragTrans, fragTag);
		return dlg;
	}
}
