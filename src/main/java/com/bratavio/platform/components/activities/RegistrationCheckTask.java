/*
 * Sends a deactivation request through LicenseManager in the background while a please-wait dialog
 * is shown, then closes the dialog and reports the outcome on the main thread. On success it
 * rebuilds the about screen's model and layout before showing the outcome dialog. On failure it
 * passes the manager's last status to the error display.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.dialogs.RegistrationOutcomeDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.activation.RegistrationIntents;

final class RegistrationCheckTask extends AsyncTask
{
    final ScrAboutHome owner;

    private LicenseManager registrationManager;

    public RegistrationCheckTask(final ScrAboutHome home)
    {
        super();
        registrationManager = LicenseManager.getInstance();
        owner = home;
    }

    @Override
    protected final Object doInBackground(final Object aobj[])
    {
        return registrationManager.sendDeactivation();
    }

    @Override
    protected final void onPostExecute(final Object obj)
    {
        // doInBackground's result is cast to Boolean and unboxed, so sendDeactivation has to yield
        // a non-null Boolean.
        final boolean result = ((Boolean) obj).booleanValue();
        ConfirmDialog3.finishDialog(owner);
        if (result)
        {
            // The model is recreated before setContentView and setupViews, so the new views and
            // the outcome dialog use the refreshed title and message.
            owner.model = new AboutHomeModel(owner);
            owner.setContentView(R.layout.about_home);
            owner.setupViews();
            RegistrationOutcomeDialog.showOutcomeDialog
                                            (owner, owner.model.updateResultTitle,
                                            owner.model.updateResultMessage,
                                            owner.getString(R.string.msg_dlg_registration_result_body1),
                                            RegistrationIntents.reformatDate(registrationManager.getSerialNumber()));
        }
        else
        {
            final RegistrationError status = registrationManager.getLastStatus();
            RegistrationIntents.showRegistrationError(status, 105);
        }
    }

    @Override
    protected final void onPreExecute()
    {
        ConfirmDialog3.showDialog(owner, owner.getString(R.string.msg_please_wait));
    }
}
