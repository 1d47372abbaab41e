/*
 * Runs a Play Store license check on a background thread and turns its response into registration
 * details that the task keeps. checkLicense runs from doInBackground. Any text it publishes
 * reaches the listener's onAttach on the UI thread. The final Boolean reaches onDetach through
 * onPostExecute, and onCancelled reports a failure result the same way. The listener can be
 * replaced or cleared while the check runs, and every callback skips it when it is null.
 */
package com.bratavio.platform.activation;

import android.content.Context;
import android.os.AsyncTask;

import com.bratavio.filescan.Logger;
import com.bratavio.license.ActivationData;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.store.ActivationKeys;
import com.bratavio.platform.store.LicenseChecker;
import com.bratavio.platform.store.LicenseResponse;
import com.bratavio.platform.store.LicensingException;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public final class PlayStoreLicenseTask extends AsyncTask<Object, String, Boolean> {
    /**
     * Signed license payload taken from the response. It is set only when the response code is 0
     * or 2 and otherwise stays null.
     */
    private String signedData;

    /** The registration details. */
    private ActivationData registrationDetails;
    private Observer listener;

    public PlayStoreLicenseTask(Observer observer) {
        listener = observer;
    }

    public final void clearListener() {
        this.listener = null;
    }

    public final void setListener(final Observer observer) {
        listener = observer;
    }

    public final String getSignedData() {
        return this.signedData;
    }

    /**
     * Null unless a check has succeeded, because only the 0 and 2 branch of checkLicense assigns
     * it.
     */
    public final ActivationData getRegistrationDetails() {
        return this.registrationDetails;
    }

    /**
     * Returns true only for response codes 0 and 2. Every other code, a licensing exception or an
     * interruption yields false, and some of these also publish a retry or server-failure message.
     */
    private Boolean checkLicense() {
        LicenseChecker checker = null;
        Boolean result = false;
        Context context = Main.appContext;
        LicenseManager manager = LicenseManager.getInstance();
        LicenseResponse response;

        try {
            checker = new LicenseChecker(context);
            response = checker.checkLicense(context.getPackageName(), ActivationKeys.getMarketPublicKey());
            Logger.log("PLAY STORE", 3, "Licensing check : " + response.toString());

        } catch (LicensingException e) {
            publishProgress(context.getString(R.string.msg_playstore_activation_license_retry));
            return false;

        } catch (InterruptedException e) {
            // An interruption returns false without publishing any text, so the listener sees the
            // failure only in onDetach. The finally block still closes the checker on both early
            // returns, which means response is always assigned once the switch is reached.
            return false;
        } finally {
            // The checker is released before the response is handled.
            if (checker != null) {
                checker.close();
            }
        }

        int responseCode = response.getResponseCode();
        Logger.log("PLAY STORE", 3, "Licensing response " + responseCode);
        switch (responseCode) {
            case 0:
            case 2:
                // Register the signed license data with the license manager.
                result = true;
                this.signedData = response.getExtra();
                // Job type 106 is the event code that RegistrationMessages.getFailureMessage maps
                // to the Play Store activation failure text. The profile clears the identity
                // fields and carries the signed data in its carrier-name field.
                DeviceProfile profile = LicenseManager.createJob(106);
                profile.setType(2);
                profile.setImsi(null);
                profile.setMobileNumber(null);
                profile.setUserName(null);
                profile.setCarrierName(signedData);
                profile.setRetriesToDefault();
                this.registrationDetails = manager.getJobStatus(profile);
                break;

            case 1:
            case 3:// falls through
            case 258:
            case 259:
                result = false;
                // These four codes set the license manager state to 2 and publish no message.
                manager.setLicenseState(2);
                break;

            case 257:
                result = false;
                publishProgress(context.getString(R.string.msg_playstore_activation_server_failure));
                break;

            default:
                result = false;
                // Any unlisted code, for example 300, is handled like a licensing exception and
                // asks the user to retry.
                publishProgress(context.getString(R.string.msg_playstore_activation_license_retry));
                break;
        }
        return result;
    }

    @Override
    protected final Boolean doInBackground(Object... args) {
        return checkLicense();
    }

    @Override
    protected final void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            for (int i = 0; i < values.length; i++) {
                // Each published string becomes its own ScanResult, so two messages produce two
                // onAttach calls.
                listener.onAttach(new ScanResult(values[i]));
            }
        }
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        if (listener != null) {
            if (result.booleanValue()) {
                // A success result carries the license manager's last status.
                listener.onDetach(new ScanResult(true, LicenseManager.getInstance().getLastStatus()));

            } else {
                listener.onDetach(new ScanResult((byte) 0));
            }
        }
    }

    @Override
    protected final void onCancelled() {
        if (listener != null) {
            // AsyncTask calls this instead of onPostExecute after cancellation, so the listener
            // still receives the same failure result as a false check.
            listener.onDetach(new ScanResult((byte) 0));
        }
    }
}
