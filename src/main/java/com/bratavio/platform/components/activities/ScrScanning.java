package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.core.DefaultEngine;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.VirusBundles;
import com.bratavio.scan.ondemand.OnDemandController;
import com.bratavio.scan.ondemand.ScanSettings;

import java.util.Timer;

/**
 * Phone scanning screen. "EXTRA" is the scan mode (1 quick, 2 full, 3 memory card); a true
 * "return" reopens a scan already running or finished instead of starting one.
 */
public class ScrScanning extends Activity implements View.OnClickListener, MessageHandler {
    private static final int REFRESH_INTERVAL = 200;
    OnDemandController scanner;
    ProgressBar progressBar;
    boolean scanPaused;
    Handler progressHandler = new ScanProgressHandler(this);
    Timer progressTimer;
    TextView filesText;
    TextView threatsText;
    ScanState resultState = ScanState.scanning;
    private Button bottomButton;
    private boolean scanStarted;
    private boolean stopRequested;

    static Timer clearProgressTimer(ScrScanning scanning) {
        scanning.progressTimer = null;
        return null;
    }

    /**
     * A stop from the user or from media removal (34) gives interrupted. Otherwise the scan
     * completed, and if this screen saw it run, its time becomes the last scan time.
     */
    static ScanState resolveFinishedState(ScrScanning scanning) {
        if (scanning.stopRequested) {
            return ScanState.scanning_interupted;
        }
        if (scanning.scanStarted) {
            ScanSettings.getInstance().setLastScanTime(System.currentTimeMillis());
        }
        return ScanState.scanning_completed;
    }

    final void showScanResult() {
        boolean completed = resultState == ScanState.scanning_completed;
        progressBar.setVisibility(View.GONE);
        findViewById(R.id.scanning_interrupted_completed_layout).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.scanning_interrupted_completed_image)).setBackgroundResource(
                completed ? R.drawable.ic_ui_complete : R.drawable.ic_ui_interrupted);
        ((TextView) findViewById(R.id.scanning_interrupted_completed_text)).setText(
                completed ? R.string.lbl_scan_scan_complete : R.string.lbl_scanning_interrupted);
        bottomButton.setText(scanner.getThreatCount() > 0 ? R.string.lbl_resolve_now : R.string.btn_ok);
    }

    /**
     * While scanning the button pauses the scan and asks to stop; after the scan it opens the
     * threat list for the threats that wait for the user, or closes the screen.
     */
    public void onClick(View view) {
        if (resultState == ScanState.scanning) {
            scanPaused = true;
            new Thread(new ScanFinishRunnable(this)).start();
            ConfirmDialog.showTwoButtonDialog(this, getString(R.string.title_stop_scan),
                    getString(R.string.msg_sure_stop), getString(R.string.btn_yes), getString(R.string.btn_no));
        } else {
            if (scanner.getThreatCount() > 0) {
                Intent intent = new Intent(this, ScrThreatList.class);
                intent.putExtra(ScrThreatList.threatsExtra, VirusBundles.toBundleArray(scanner.getDetectedItems()));
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Answer of the stop confirmation (request 8): OK stops the scan, anything else resumes it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                stopRequested = true;
                new Thread(new ScanCancelRunnable(this)).start();
            } else {
                new Thread(new ScanStepRunnable(this)).start();
            }
            scanPaused = false;
        }
    }

    /**
     * Media removal (34) stops a running scan, which then shows as interrupted.
     */
    public int handle(int id, Object data) {
        if (id == 34 && resultState == ScanState.scanning) {
            stopRequested = true;
            new Thread(new ScanCancelRunnable(this)).start();
        }
        return 0;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanning);
        Bundle extras = getIntent().getExtras();
        int mode = extras.getInt("EXTRA");
        switch (mode) {
            case 1:
                setTitle(R.string.title_quick_scan);
                break;
            case 2:
                setTitle(R.string.title_full_scan);
                break;
            case 3:
                setTitle(R.string.title_scan_memory_card);
                break;
        }
        progressBar = (ProgressBar) findViewById(R.id.scanning_progressbar);
        filesText = (TextView) findViewById(R.id.number_files_scanned);
        threatsText = (TextView) findViewById(R.id.result_text);
        bottomButton = (Button) findViewById(R.id.button_scanning_bottom);
        bottomButton.setOnClickListener(this);

        scanner = OnDemandController.getInstance();
        if (!extras.getBoolean("return") && scanner.getState() == 10) {
            scanner.start(mode);
        }
        scanStarted = scanner.getState() != 10;
        DefaultEngine.getInstance().register(this, 650);
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new ScanProgressTimerTask(this, (byte) 0), 0, REFRESH_INTERVAL);
    }

    protected void onDestroy() {
        super.onDestroy();
        DefaultEngine.getInstance().unregister(this, 650);
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
}
