/*
 * Rings the device while this screen is shown, and stops when the user presses Stop or after one
 * minute, whichever comes first. onStart launches a background thread running run(), which starts
 * ringing, sleeps, then calls dismiss().
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratavio.platform.antitheft.RingManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

public class DlgRingAlert extends Activity
    implements View.OnClickListener, Runnable{

    private boolean dismissed = false;

    private synchronized void dismiss() {
        // The button and the timer thread can both reach here; the synchronized flag check means
        // stopRinging and finish run only once.
        if (dismissed) return;
        dismissed = true;
        RingManager.getInstance().stopRinging();
        finish();
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();
        if(buttonId == R.id.btnStop) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_ring_alert);
        ViewStyler.applyButtonStyle((Button)findViewById(R.id.btnStop));
        findViewById(R.id.btnStop).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        new Thread(this).start();
    }

    public void run() {
        RingManager.getInstance().startRinging();
        try {
            // Auto-stop ringing after 1 minute (60000 ms)
            Thread.sleep(60000);
        } catch (InterruptedException e) {}

        if(!dismissed)
            dismiss();
    }
}
