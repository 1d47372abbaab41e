/*
 * Singleton that owns the block screen. start posts this runnable to the front of the UI queue,
 * ends any current call and registers with CallBlockRegistry. stop dismisses the screen,
 * broadcasts the Stop action, unregisters and clears the phone-blocked setting. run creates a
 * BlockScreenActivity the first time and resumes the existing one on later runs, under a lock it
 * shares with stop. handle turns message 3 into a Pause broadcast and messages 5 and 6 into Resume
 * broadcasts.
 */
package com.bratavio.platform.antitheft;

import android.content.Context;
import android.content.Intent;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.callblock.CallBlockRegistry;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.telephony.CallBlocker;
import com.bratavio.platform.components.activities.ScrAtFullScreenBlock;
import com.bratavio.platform.ui.base.BaseDialog;

import java.util.HashSet;
import java.util.Set;

public final class BlockScreenController implements MessageHandler, Runnable {
    /**
     * These strings are built from the app's package name when the class loads, so Main.appContext
     * must already be set by then.
     */
    public static final String START_ACTION = Main.appContext.getPackageName() + ".Start";
    public static final String STOP_ACTION = Main.appContext.getPackageName() + ".Stop";
    public static final String RESUME_ACTION = Main.appContext.getPackageName() + ".Resume";
    public static final String PAUSE_ACTION = Main.appContext.getPackageName() + ".Pause";

    private static final BlockScreenController instance = new BlockScreenController();

    public static boolean active = false;
    public static boolean unlockedRemotely = false;

    /**
     * Guards currentScreen between run and stop.
     */
    private Object lock;
    private BaseDialog currentScreen;
    private Set subscriberIds;

    public BlockScreenController() {
        // Holds one entry, the emergency dialer package found when the singleton is built.
        subscriberIds = new HashSet(1);
        subscriberIds.add(CallBlocker.findEmergencyDialerPackage());
        lock = new Object();
    }

    /** Returns the current BlockScreenController instance. */
    public static final BlockScreenController getInstance() {
        return instance;
    }

    /**
     * Sends the action to brodcast.
     * 
     * @param action
     */
    private static void sendAction(String action) {
        Intent blockIntent = new Intent(action);
        Main.appContext.sendBroadcast(blockIntent);
    }

    /*
     * Starts the full screen block activity
     */
    public static final void startBlockScreen() {
        Context context = Main.appContext;
        Intent intent = new Intent(context, ScrAtFullScreenBlock.class);
        // NEW_TASK is required to start an activity from a non-activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Sends the Pause action to brodcast.
     */
    private synchronized void sendPauseAction() {
        sendAction(PAUSE_ACTION);
    }

    @Override
    public final int handle(int messageID, Object object) {
        int retVal;
        switch (messageID) {
            case 3:
                sendPauseAction();
                // Handled messages return 2; all others return 3.
                retVal = 2;
                break;

            case 5:
            case 6:
                sendAction(RESUME_ACTION);
                retVal = 2;
                break;

            default:
                retVal = 3;
                break;
        }
        return retVal;
    }

    /** Returns the packages that may stay in front of the block screen. */
    public final Set getSubscriberIds() {
        // Returns the live set, not a copy; the watcher reads it directly.
        return subscriberIds;
    }

    /**
     * starts a blockscreen
     */
    public final synchronized void start() {
        // postAtFrontOfQueue makes run execute before other UI work that is already pending.
        Main.uiHandler.postAtFrontOfQueue(this);
        CallBlocker.endCall();
        // stop unregisters with the same 1000.
        CallBlockRegistry.getInstance().register(this, 1000);
    }

    /**
     * Stops a blockscreen
     */
    public final synchronized void stop() {
        // The method is synchronized on the controller and also takes lock, which shuts out run,
        // since run holds only lock.
        synchronized (lock) {
            if (currentScreen != null) {
                currentScreen.dismissDialog();
                currentScreen = null;
            }
        }
        sendAction(STOP_ACTION);
        CallBlockRegistry.getInstance().unregister(this, 1000);
        AntitheftSettings.getInstance().setPhoneBlocked(false);
    }

    @Override
    public final void run() {
        synchronized (lock) {
            if (currentScreen == null) {
                // Build device 1 has no block screen of its own and uses BlockScreenActivity too. A
                // later run resumes the existing screen instead of creating one.
                if (BuildInfo.getBuildDevice() == 1) {
                    currentScreen = new BlockScreenActivity();
                } else {
                    currentScreen = new BlockScreenActivity();
                }

            } else {
                currentScreen.onResume();
            }
        }
    }
}
