/*
 * Sends a license deactivation off the UI thread behind a please-wait dialog, then reports the
 * outcome. onPreExecute shows the dialog and doInBackground calls sendDeactivation. onPostExecute
 * closes the dialog and then either shows a result dialog and refreshes the about fragment, or
 * shows the last registration error.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;

final class LicenseUpdateTask extends AsyncTask {

    final FrgHelpAbout fragment;
    
    public LicenseUpdateTask(FrgHelpAbout frghelpabout)
    {
        super();
        fragment = frghelpabout;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    protected final Object doInBackground(Object aobj[])
    {
        return LicenseManager.getInstance().sendDeactivation();
    }

    protected final void onPostExecute(Object obj)
    {
        // The background result is unboxed as a Boolean, so sendDeactivation has to yield a
        // non-null Boolean.
        boolean flag = ((Boolean)obj).booleanValue();
        ConfirmDialog3.finishDialog(fragment.getActivity());
        if(flag){
            DlgFrgRegistrationResult resultDialog = new DlgFrgRegistrationResult();
            resultDialog.setTitle(fragment.getString(R.string.title_dlg_update_license_result));
            resultDialog.setHeader(fragment.getString(R.string.msg_dlg_update_license_result_head));
            // The body is the first body string followed by the serial number as reformatted by
            // RegistrationIntents.
            resultDialog.setBody((new StringBuilder()).append(fragment.getString(R.string.msg_dlg_registration_result_body1)).append(RegistrationIntents.reformatDate(LicenseManager.getInstance().getSerialNumber())).toString());
            FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
            ft.add(resultDialog, "DlgFrgRegistrationResult");
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state.
            ft.commitAllowingStateLoss();
            fragment.getActivity().runOnUiThread(new AboutRefreshRunnable(fragment));
        } else{
            RegistrationError registrationerror = LicenseManager.getInstance().getLastStatus();
            fragment.getActivity();
            // On failure, the last status from LicenseManager is shown with code 105.
            RegistrationIntents.showRegistrationError(registrationerror, 105);
        }
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    protected final void onPreExecute()
    {
        ConfirmDialog3.showDialog(fragment.getActivity(), fragment.getString(R.string.msg_please_wait));
    }

}
