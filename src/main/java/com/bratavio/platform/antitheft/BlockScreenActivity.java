/*
 * Full-screen block dialog, shown while the phone is locked or while a timed demo of the lock
 * runs. onCreate fills in the owner message, command password and customer name and wires the
 * unblock, call and emergency panels. It then starts the countdown through refresh and starts a
 * BlockScreenWatcher that keeps the screen in front. During a demo, run reposts itself every
 * second on the Handler. When time runs out it ends the demo, stores a "device unblocked" report
 * and starts PhoneStateMonitor command 3. Clicks are ignored once stopped or closing; while the
 * demo is active they only show a toast.
 */
package com.bratavio.platform.antitheft;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.telephony.CallBlocker;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.SecretCodeUnblockDialog;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.base.BaseDialog;

public final class BlockScreenActivity extends BaseDialog implements View.OnClickListener, Runnable {
    /**
     * Created in onCreate on the creating thread; run is posted to it once per second.
     */
    private Handler handler;
    /**
     * Demo time left in milliseconds. run lowers it by 1000 per tick, and the screen shows it
     * rounded down to whole seconds.
     */
    private int remainingMillis;
    private SecretCodeUnblockDialog unblockDialog;
    private BlockScreenWatcher watcher;
    /**
     * Set when the countdown ends, which makes onClick ignore clicks; refresh clears it outside
     * demo mode.
     */
    private boolean stopped;
    private AntiTheftSettings blockInfo;

    public BlockScreenActivity() {
        super(Main.appContext, true);
    }

    public final void refresh() {
        // The countdown runs only in demo mode with the SIM-change alert off. Otherwise demo mode
        // is cleared and any queued tick is removed.
        if (BlockScreenUtils.isDemoActive() && !blockInfo.isSimChangeAlertOn()) {
            updateCountdown();
            // Calling run directly performs one tick now; that tick then reposts itself every
            // second.
            run();
        } else {
            BlockScreenUtils.setDemoActive(false);

            stopped = false;
            handler.removeCallbacks(this);
        }
    }

    private void updateCountdown() {
        if (remainingMillis > 0) {

            try {
                UiHelper.setBoundTextView(this, R.id.tv_top_left, getString(R.string.lbl_AT_block_screen_demo),
                                          R.style.WhiteBodyTextBold);
                // Integer division: 4500 ms is shown as 4 seconds.
                String timeLeft = String.format(getString(R.string.msg_sec), remainingMillis / 1000);
                UiHelper.setBoundTextView(this, R.id.tv_top_right1, getString(R.string.lbl_AT_block_screen_time_left),
                                          R.style.WhiteBodyTextBold);
                UiHelper.setBoundTextView(this, R.id.tv_top_right2, timeLeft, R.style.WhiteBodyText);
            } catch (Exception e) {
                // A failure is only logged, and the labels keep their previous text.
                Logger.log("ANTI_THEFT_UI", 5, e.getMessage(), e);
            }
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // Zeroing the time and removing callbacks keeps a queued tick from reposting after
        // destroy. Stopping the watcher interrupts its thread.
        remainingMillis = 0;
        handler.removeCallbacks(this);
        watcher.stop();
        watcher = null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        remainingMillis = BlockScreenUtils.getDemoDuration();
        blockInfo = new AntiTheftSettings();

        setLayout(R.layout.tablet_at_block_screen);

        Button unblockButton = (Button) findView(R.id.btn_unblock);
        unblockButton.setOnClickListener(this);

        TextView message = (TextView) findView(R.id.tv_owner_comment_details);
        // A null blockPhone turns into the text "null" here, but the check below replaces the
        // whole message with the default one.
        String defaultMsg = blockInfo.blockPhone() + " - " + LicenseManager.getInstance().getRegistrationId();
        if (blockInfo.blockPhone() == null || blockInfo.blockPhone().length() == 0) {
            defaultMsg = getString(R.string.lbl_AT_default_message) + " - " + LicenseManager.getInstance().getRegistrationId();
        }
        message.setText(defaultMsg);

        TextView callDetails = (TextView) findView(R.id.tv_call_details);
        // This is the same value that the call panel dials in onClick.
        callDetails.setText(blockInfo.getCommandPassword());

        String customerName;
        customerName = LicenseManager.getInstance().getCustomerName();

        if (customerName == null) {
            customerName = "";
        }
        TextView emailDetails = (TextView) findView(R.id.tv_email_details);
        emailDetails.setText(customerName);

        RelativeLayout callPanel = (RelativeLayout) findView(R.id.rl_bottom_working_panel_2);
        // Without SIM support, the call panel shows the disabled icon and gets no click listener,
        // so its case in onClick is not reached from here.
        if (SettingsStore.getInstance().isSimSupported() == false) {
            findView(R.id.iv_call).setBackgroundResource(R.drawable.tablet_ic_call_disable);
            callPanel.setClickable(false);
            callPanel.setFocusable(false);
        } else {
            findView(R.id.iv_call).setBackgroundResource(R.drawable.tablet_ic_call);
            callPanel.setClickable(true);
            callPanel.setFocusable(true);
            callPanel.setOnClickListener(this);
        }

        RelativeLayout emergencyPanel = (RelativeLayout) findView(R.id.rl_bottom_working_panel_3);
        emergencyPanel.setOnClickListener(this);

        refresh();
        BlockScreenController.startBlockScreen();
        // The watcher gets the controller's package set, which holds the emergency dialer package,
        // so that app can stay in front of the block screen.
        watcher = new BlockScreenWatcher(this, BlockScreenController.getInstance().getSubscriberIds());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume runs refresh again through a BlockScreenRefresher, which restarts the
        // countdown tick during a demo.
        postAction(new BlockScreenRefresher(this));
    }

    @Override
    protected final void onPause() {
        super.onPause();

        BlockScreenController controller = BlockScreenController.getInstance();
        // The block is torn down on pause only when neither the SIM-change alert nor the demo is
        // active.
        if (!blockInfo.isSimChangeAlertOn() && !BlockScreenUtils.isDemoActive()) {
            dismissDialog();
            controller.stop();
        }
    }

    @Override
    public final void onStop() {

    }

    @Override
    public final void dismissDialog() {
        super.dismissDialog();
        // The unblock dialog exists only after the unblock button has been clicked.
        if (unblockDialog != null) {
            unblockDialog.dismiss();
        }
    }

    @Override
    public final void onClick(View view) {
        if (!stopped && !isClosing()) {
            if (BlockScreenUtils.isDemoActive()) {
                UiHelper.showCenteredCustomToast(getString(R.string.lbl_no_action_demo), 1);
            } else {
                switch (view.getId()) {
                    case R.id.btn_unblock:
                        unblockDialog = new SecretCodeUnblockDialog();
                        unblockDialog.show();
                        break;

                    case R.id.rl_bottom_working_panel_2:
                        if (SettingsStore.getInstance().isSimSupported()) {
                            // The full-screen block activity is launched again before the stored
                            // number is dialed.
                            BlockScreenController.startBlockScreen();
                            CallBlocker.callNumber(blockInfo.getCommandPassword());
                        }
                        break;

                    case R.id.rl_bottom_working_panel_3:
                        BlockScreenController.startBlockScreen();
                        CallBlocker.dialEmergency("");
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public final void run() {
        // A tick at zero or below ends the demo. With a 5000 ms duration, the ticks at 5000 down
        // to 1000 show the countdown, and the sixth tick, at 0, ends it.
        if (remainingMillis <= 0) {
            stopped = true;
            BlockScreenUtils.setDemoActive(false);

            String reason = RecoveryStrings.getString(R.string.msg_at_report_reason_demo_finished);
            AntiTheftReport report = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.DEVICE_UNBLOCKED, reason);
            // Called only for its side effects: the first creation registers the store and purges
            // old reports before the save.
            AntitheftReportStore.getInstance();
            AntitheftReportStore.saveReport(report);

            // The new monitor is not kept; startModule is static.
            new PhoneStateMonitor();
            // 3: phone unblocked
            PhoneStateMonitor.startModule(3);

        } else {
            updateCountdown();

            remainingMillis -= 1000;
            // Removing first leaves at most one queued tick, even when refresh calls run directly
            // while a tick is pending.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }
    }
}
