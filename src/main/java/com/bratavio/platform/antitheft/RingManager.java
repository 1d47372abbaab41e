/*
 * Handles the ring command. The first ring command opens a ring-alert activity, or a tablet helper
 * screen on build device 2. startRinging then plays the ring sound at full media volume and
 * acknowledges the sender with code 768, or reports failure with code 785. While ringing is set, a
 * further ring command only sends the acknowledgement again. stopRinging stops and releases the
 * player and clears the flag.
 */
package com.bratavio.platform.antitheft;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.bratavio.antitheft.AntitheftController;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.DlgRingAlert;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.market.R;

/*
 * Plays the audio alert for a ring command and acknowledges it to the sender.
 */
public final class RingManager {
    /** indicates whether the mediaplayer is running or not */
    private boolean ringing = false;

    // Media player to play the ring sound.
    private MediaPlayer mp;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static RingManager ringManager;

    /**
     * @return the shared RingManager
     */
    public static synchronized RingManager getInstance() {
        if (ringManager == null) {
            ringManager = new RingManager();
        }
        return ringManager;
    }

    /**
     * This method shows the ring alert notification.
     */
    public final void showRingAlert() {
        String senderNumber;
        String senderMessage;

        // While a ring is already playing, no second alert screen is opened.
        if (ringing == true) {
            senderNumber = AntitheftController.getSenderNumber();
            senderMessage = AntitheftController.getSenderMessage();
            AntitheftController.sendMessage(senderNumber, senderMessage, RecoveryStrings.getString(R.string.control_msg_ring_ack),
                                            768);
        } else {
            if (BuildInfo.getBuildDevice() != 2) {
                Intent ringAlert = new Intent(Main.appContext, DlgRingAlert.class);
                ringAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ringAlert.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Main.appContext.startActivity(ringAlert);

            } else {
                Intent ringAlert = new Intent(Main.appContext, ScrDialogHelper.class);
                ringAlert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The helper screen receives "RingService" under KEY.
                ringAlert.putExtra("KEY", "RingService");
                Main.appContext.startActivity(ringAlert);
            }

        }
    }

    /**
     * This method starts ringing the phone
     */
    public final void startRinging() {
        // Set before the player is created. The failure path below clears it, as does a
        // successful stopRinging.
        ringing = true;
        String senderNumber = AntitheftController.getSenderNumber();
        String senderMessage = AntitheftController.getSenderMessage();
        try {
            // MediaPlayer.create returns null on failure; the NullPointerException from start is
            // then caught below like any other failure.
            mp = MediaPlayer.create(Main.appContext, R.raw.ring);
            AudioManager audioManager = (AudioManager) Main.appContext.getSystemService(Context.AUDIO_SERVICE);
            // Raises the music stream to its maximum; flags 0 means no volume UI is shown.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mp.start();
            AntitheftController.sendMessage(senderNumber, senderMessage, RecoveryStrings.getString(R.string.control_msg_ring_ack),
                                            768);

        } catch (Exception e) {
            Logger.log("RING", 5, "RingService.onStart" + e.getMessage());
            ringing = false;
            AntitheftController.sendMessage(senderNumber, senderMessage, "Guardwell: Failed to ring the phone.",
                                            785);
        }
    }

    /**
     * This method stops ringing the phone
     */
    public final void stopRinging() {
        try {
            // Only IllegalStateException is caught; if stop throws, release is skipped and ringing
            // stays set.
            mp.stop();
            mp.release();
            ringing = false;
        } catch (IllegalStateException e) {
            Logger.log("RING", 5, "RingService.onDestroy" + e.getMessage());
        }
    }

}
