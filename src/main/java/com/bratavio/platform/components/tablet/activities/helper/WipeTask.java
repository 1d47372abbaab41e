/*
 * Runs the selected wipes off the UI thread through one SecureDataWiper and reports a ScanResult
 * to an Observer. The flags array is read by position in a fixed order: 0 contacts, 1 SMS, 2
 * calendar, 3 external storage. A false return from a step clears success, but the later steps
 * still run; an exception skips the remaining steps. onPostExecute turns the outcome into the
 * result's enabled state and hands it to the listener.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.os.AsyncTask;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.util.SystemInfo;

public final class WipeTask extends AsyncTask {
    final SecureDataWiper owner;
    /**
     * This instance performs every wipe, so its cancellation flag carries across all four steps.
     */
    private SecureDataWiper wiper = new SecureDataWiper();
    String errorMessage;
    private int mode;
    ScanResult result;
    private boolean[] selectedOptions;
    boolean success;
    Observer listener;

    /**
     * zArr needs at least four entries, because all four positions can be read. Success starts
     * true and is only ever cleared.
     */
    public WipeTask(SecureDataWiper secureDataWiper, Observer observer, boolean[] zArr, int i) {
        this.success = true;
        this.errorMessage = null;
        this.owner = secureDataWiper;
        this.mode = i;
        this.selectedOptions = zArr;
        this.result = new ScanResult();
        this.listener = observer;
    }

    @Override
    protected final Void doInBackground(Object[] param) {
        try {
            if (this.selectedOptions[0]) {
                int mode = this.mode;
                boolean contactsRet = this.wiper.wipeContacts(mode);
                if (!contactsRet) {
                    this.success = false;
                }
            }
            if (this.selectedOptions[1]) {
                int mode = this.mode;
                boolean smsRet = this.wiper.wipeSmsMessages(mode);
                if (!smsRet) {
                    this.success = false;
                }
            }
            if (this.selectedOptions[2]) {
                int mode = this.mode;
                boolean calRet = this.wiper.wipeCalendarEvents(mode);
                if (!calRet) {
                    this.success = false;
                }
            }
            if (this.selectedOptions[3]) {
                int mode = this.mode;
                // If no external storage is mounted, this throws with a user-facing message, which
                // the catch below stores as errorMessage.
                if (!SystemInfo.isExternalStorageMounted()) {
                    throw new RuntimeException(Main.appContext.getString(R.string.msg_at_secure_wipe_sd_card_failure));
                }
                String sdcardPath = SystemInfo.getExternalStoragePath();
                if (!this.wiper.wipePath(sdcardPath, mode)) {
                    this.success = false;
                }
            }
        } catch (RuntimeException e) {
            this.errorMessage = e.getMessage();
            this.success = false;
        } catch (Exception e) {
            this.success = false;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object param) {
        // An error message is shown as centered text and forces the result to disabled. Otherwise
        // the enabled state mirrors success.
        if (this.errorMessage != null) {
            UiHelper.showCenteredText(this.errorMessage, 1);
            this.result.setEnabled(false);
        } else {
            this.result.setEnabled(this.success);
        }
        this.listener.onDetach(this.result);
    }

    @Override
    protected final void onPreExecute() {
    }
}
