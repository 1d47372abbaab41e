/*
 * Verifies a product key with the license manager on a background thread and passes the result to
 * the listener's onDetach as the enabled flag of a ScanResult.
 */
package com.bratavio.platform.activation;

import android.os.AsyncTask;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public final class ProductKeyActivationTask extends AsyncTask<String, Void, Boolean> {

    private Observer listener;


    public ProductKeyActivationTask(Observer listener) {
	this.listener = listener;
    }


    @Override
    protected final Boolean doInBackground(String... serial) {
	// Only the first argument is checked, and a call with no arguments gives false.
	if (serial != null && serial.length != 0) {
	    return Boolean.valueOf(LicenseManager.getInstance().verifySerial(serial[0]));
	}

	return Boolean.valueOf(false);
    }


    @Override
    protected final void onPostExecute(final Boolean result) {
	final ScanResult output = new ScanResult();
	output.setEnabled(result.booleanValue());
	listener.onDetach(output);
    }
}
