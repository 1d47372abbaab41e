package com.bratavio.platform.scan;

import com.bratavio.scan.ondemand.ScanListener;
import com.bratavio.scan.ondemand.ScanResponse;
import com.bratavio.scanapi.QHHandle;
import com.bratavio.scanapi.QHResult;
import com.bratavio.scanapi.QHSMSOptions;
import com.bratavio.scanapi.QHSMSScanAPI;

/**
 * Scans SMS messages with the native SMS scan engine.
 */
public final class SmsScanner extends ScanListener {
    private QHSMSScanAPI scanner;
    private QHHandle handle;
    private QHResult result;
    private boolean initialized;

    public SmsScanner ()
    {
        super ();
    }

    /**
     * Creates a response event for an SMS message text.
     *
     * @param what The SMS message text.
     *
     * @return A ScanResponse object, or <b>null</b> if the engine is
     *         set up and the argument is not a String.
     */
    @Override
    public final ScanResponse buildStartEvent (Object what)
    {
        ScanResponse event = null;
        // Before isComplete() has succeeded, a bare event with no state or time is returned. Once
        // initialized, a non-String argument yields null.
        if (!this.initialized) {
            event = new ScanResponse("SmsScan");
        }
        else if (what instanceof String) {
            String sms = (String) what;

            event = new ScanResponse("SmsScan");
            // On success the engine result code is carried in the event's time field.
            if (this.scanner.ScanSMS(this.handle, sms, this.result)) {
                event.setState(2);
                event.setTime(this.result.iResultCode);
            }
            else if (this.result.iResultCode == 11) {
                event.setState(2);
                event.setTime(11L);
            }
            else {
                event.setState(1);
                event.setTime(this.result.iResultCode);
            }
        }

        return event;
    }

    @Override
    public final ScanResponse buildStopEvent (Object what)
    {
        return null;
    }

    /**
     * Initializes the SMS scanner.
     *
     * @return <b>true</b> if the SMS scanner engine could be
     *         initialized and <b>false</b> otherwise.
     */
    @Override
    public final boolean isComplete ()
    {
        boolean engineOk = true;
        if (!this.initialized) {
            this.handle = new QHHandle();
            this.scanner = new QHSMSScanAPI();
            this.result = new QHResult();

            // Forces ScanEngine class initialization so the native library is loaded before
            // InitScan.
            ScanEngine.getInstance();
            String engineRoot = ScanEngine.getEnginePath();
            QHSMSOptions options = new QHSMSOptions();
            options.bScanSMS = true;
            options.bScanSpamSMS = true;

            boolean initOk = this.scanner.InitScan(
                engineRoot, options, this.handle, this.result
            );

            if (!initOk) {
                this.handle = null;
                this.scanner = null;
                this.result = null;
                engineOk = false;
            }
            else {
                this.initialized = true;
            }
        }

        return engineOk;
    }

    /**
     * Cleans up SMS scanner session information.
     *
     * @return <b>true</b> if the SMS scanner could be shut down
     *         and <b>false</b> otherwise.
     */
    @Override
    public final boolean flush ()
    {
        // If DeinitScan fails, the handle stays set and initialized stays true, so flush() can be
        // retried.
        boolean shutdown = true;
        if (this.initialized) {
            this.result = null;

            if (!this.scanner.DeinitScan(this.handle)) {
                shutdown = false;
            }
            else {
                this.scanner = null;
                this.handle = null;
                this.initialized = false;
            }
        }

        return shutdown;
    }
}
