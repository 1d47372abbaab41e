/*
 * Runs app startup work off the main thread behind a non-cancelable spinner, then finishes setup
 * on the main thread. onPreExecute shows the dialog. doInBackground runs Main.initOnStartup and,
 * when crash reporting is enabled, flushes the crash reporter. onPostExecute registers the main
 * activity with three modules, dismisses the dialog, may route to the activation screen, and calls
 * the activity's onResume. Exceptions in either main-thread step are printed and otherwise
 * ignored.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.core.DeltaListModule;
import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.platform.Main;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.CrashReporter;

public final class MobsecInitTask extends AsyncTask
{
    private SpinnerProgressDialog progressDialog;
    final Mobsec owner;

    public MobsecInitTask(final Mobsec activity)
    {
        super();
        owner = activity;
    }

    @Override
    protected final Object doInBackground(final Object aobj[])
    {
        Main.initOnStartup();

        if (Main.crashReportingEnabled)
        {
            CrashReporter.getInstance().flush();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(final Object obj)
    {
        try
        {
            // Registration happens before the dialog is dismissed; if any registration throws, the
            // catch skips the dismissal and every later step.
            DeltaListModule.getInstance().register(owner.mainActivity, 1000);
            AppStateBroadcaster.getInstance().register(owner.mainActivity, 1000);
            PushResultCodes.getInstance().register(owner.mainActivity, 1000);
            if (progressDialog != null)
            {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // With an agreement still pending, the activation screen is launched, and onResume
            // still runs afterwards.
            if (owner.agreementPending)
            {
                owner.prepareActivationLaunch();
                owner.launchScreen(ScrActivationHome.class);
            }

            owner.onResume();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onPreExecute()
    {
        try
        {
            progressDialog = new SpinnerProgressDialog(owner);
            progressDialog.setMessage(owner.getString(R.string.msg_initializing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }
}
