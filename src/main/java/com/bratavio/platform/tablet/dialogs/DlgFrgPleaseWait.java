/*
 * Shows an indeterminate progress dialog whose message can be set before or after it is built.
 * Static helpers look the fragment up by a tag made of the activity's class name followed by this
 * class's name, and show adds it under that same tag. As a result, find and getOrCreate locate
 * only instances added through show. Message and cancelable flag are kept in fields so that
 * onCreateDialog can apply them whenever the dialog is built again. The fragment is retained
 * across configuration changes.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DlgFrgPleaseWait extends DialogFragment {


    /**
     * Null until onCreateDialog runs, and replaced on each rebuild.
     */
    private ProgressDialog progressDialog;

    /**
     * Applied in onCreateDialog, so a message set before show, or kept through rotation, is still
     * displayed.
     */
    private String message;
    private boolean cancelable;


    /**
     * For an activity class com.x.A the tag is
     * "com.x.Acom.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait".
     */
    public static final DlgFrgPleaseWait find(FragmentActivity fragmentActivity) {

        return findByTag(fragmentActivity, fragmentActivity.getClass().getName() + DlgFrgPleaseWait.class.getName());
    }


    private static DlgFrgPleaseWait findByTag(FragmentActivity fragmentActivity, String tag) {


        DlgFrgPleaseWait instance = null;

        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();

        try {
            // If a fragment of another type holds the tag, the cast fails and null is returned.
            instance = (DlgFrgPleaseWait) supportFragmentManager.findFragmentByTag(tag);
        } catch (ClassCastException e) {
        }

        return instance;

    }

    public static final DlgFrgPleaseWait getOrCreate(FragmentActivity fragmentActivity) {

        return getOrCreateByTag(fragmentActivity, fragmentActivity.getClass().getName() + DlgFrgPleaseWait.class.getName());

    }

    /**
     * Returns the existing fragment or a new one that is not yet added. The caller must still call
     * show for a new instance to appear.
     */
    private static DlgFrgPleaseWait getOrCreateByTag(FragmentActivity fragmentActivity, String tag) {


        DlgFrgPleaseWait instance = null;

        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();

        try {
            instance = (DlgFrgPleaseWait) supportFragmentManager.findFragmentByTag(tag);
        } catch (ClassCastException e) {
        }

        if (instance == null)
            instance = new DlgFrgPleaseWait();

        return instance;

    }

    /**
     * Always non-cancelable.
     */
    public final void setMessage(String message) {
        setMessageAndCancelable(message, false);
    }


    /**
     * Shares the instance lock with onCreateDialog, so a message set while the dialog is built is
     * either read by it or applied to it afterwards.
     */
    public final synchronized void setMessageAndCancelable(String message, boolean cancelable) {
        this.message = message;
        this.cancelable = cancelable;

        // Only the message is pushed to an existing dialog. The cancelable flag takes effect only
        // in onCreateDialog.
        if (progressDialog != null) {
            progressDialog.setMessage(this.message);

        }
    }


    public final void show(FragmentActivity fragmentActivity) {

        // Same tag format as find and getOrCreate. For an activity com.x.A this gives "com.x.A"
        // followed by this class's full name.
        String tag = fragmentActivity.getClass().getName() + getClass().getName();

        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();

    }



    /**
     * support-v4 r7 has no dismissAllowingStateLoss: the dialog is closed and the fragment removed
     * without a state check, so it may run after onSaveInstanceState.
     */
    public final void dismissAllowingStateLoss() {
        if (getDialog() != null)
            getDialog().dismiss();
        // Removing the fragment too, not only closing the dialog, stops a retained instance from
        // being shown again.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

    }

    @Override
    public synchronized Dialog onCreateDialog(Bundle savedInstanceState) {


        progressDialog = new ProgressDialog(getActivity());


        progressDialog.setMessage(message);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(true);
        // Only the false case is applied. A true flag leaves the fragment's current cancelable
        // setting unchanged.
        if (!cancelable)
            setCancelable(false);
        return progressDialog;

    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the view is recreated
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

}
