/*
 * Scan options screen with three rounded buttons that start ScrScanning with a scan mode in the
 * "EXTRA" extra: 1, 2, or 3 for the memory card. The memory card mode is started only if external
 * storage is mounted; otherwise a single-button dialog explains why. Button 1 is hidden after its
 * listener is set. On every resume, if the on-demand controller is not in state 10 or has found
 * threats, the screen jumps straight to ScrScanning and finishes itself.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratavio.scan.ondemand.OnDemandController;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SystemInfo;

public class ScrScan extends Activity implements View.OnClickListener {
    private TextView button1BottomText;
    private TextView button1TopText;
    private TextView button2BottomText;
    private TextView button2TopText;
    private TextView button3BottomText;
    private TextView button3TopText;

    /**
     * The scan screens read the mode from "EXTRA"; the settings list is started with 0.
     */
    private void startScanActivity(Class clazz, int scanMode) {
        Intent intent = new Intent(getApplicationContext(), clazz);
        intent.putExtra("EXTRA", scanMode);
        startActivity(intent);
    }

    public void onClick(View view) {
        // Any exception raised while handling the click is caught and ignored, so a failed start
        // leaves the screen as it was.
        try {
            switch (view.getId()) {
                case R.id.rounded_button_1:
                    startScanActivity(ScrScanning.class, 1);
                    break;
                case R.id.rounded_button_2:
                    startScanActivity(ScrScanning.class, 2);
                    break;
                case R.id.rounded_button_3:
                    // Storage is checked at click time, so inserting a card while this screen is
                    // open takes effect on the next tap.
                    if (SystemInfo.isExternalStorageMounted()) {
                        startScanActivity(ScrScanning.class, 3);
                        break;
                    }
                    ConfirmDialog.showSingleButtonDialog(this,
                            getString(R.string.title_no_external_memory),
                            getString(R.string.msg_no_memory_card),
                            getString(R.string.btn_ok));
                    break;
                // The bottom bar opens the scan settings list, using the same helper with mode 0.
                case R.id.bottomBar_mainscreen:
                    startScanActivity(ScrScanSettingsMainList.class, 0);
                    break;
            }
        } catch (Exception e) {
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rounded_buttons);
        setTitle(getString(R.string.title_scan_options));
        button1TopText = (TextView) findViewById(R.id.button_1_toptext);
        button1TopText.setText(getString(R.string.title_quick_scan));

        button1BottomText = (TextView) findViewById(R.id.button_1_bottomtext);
        button1BottomText.setText(getString(R.string.title_quick_scan_subheading));

        button2TopText = (TextView) findViewById(R.id.button_2_toptext);
        button2TopText.setText(getString(R.string.title_full_scan));

        button2BottomText = (TextView) findViewById(R.id.button_2_bottomtext);
        button2BottomText.setText(getString(R.string.title_full_scan_subheading));

        button3TopText = (TextView) findViewById(R.id.button_3_toptext);
        button3TopText.setText(getString(R.string.title_scan_memory_card));

        button3BottomText = (TextView) findViewById(R.id.button_3_bottomtext);
        button3BottomText.setText(getString(R.string.title_scan_memory_card_subheading));

        findViewById(R.id.rounded_button_1).setOnClickListener(this);
        // Button 1 keeps its listener but is GONE, so mode 1 cannot be picked from this screen
        // while it stays hidden.
        findViewById(R.id.rounded_button_1).setVisibility(View.GONE);

        findViewById(R.id.rounded_button_2).setOnClickListener(this);

        findViewById(R.id.rounded_button_3).setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
        OnDemandController controller = OnDemandController.getInstance();
        // Redirects unless the state is 10 and no threats are counted. For example, state 10 with
        // 0 threats stays here, while state 10 with 2 threats opens ScrScanning.
        if (controller.getState() != 10 || controller.getThreatCount() > 0) {
            Intent intent = new Intent(this, ScrScanning.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The controller's requested mode is passed along with "return" true. finish removes
            // this screen, so Back from the scan screen does not land here.
            intent.putExtra("EXTRA", controller.getRequestedMode());
            intent.putExtra("return", true);
            startActivity(intent);
            finish();
        }
    }
}
