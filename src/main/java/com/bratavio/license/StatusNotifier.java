/*
 * Rebuilds the licence status notification from AppStateBroadcaster flags, the LicenseManager
 * remaining-day count and the LicenseManager2 piracy reason. refreshNotifications fetches the
 * LicenseManager singleton and passes it to showNotifications. showNotifications clears
 * notification ids 7 to 10 and posts at most one message in a fixed priority: piracy, not
 * activated, trial, expired, then paid renewal. Calls that pass true are limited to one run per 30
 * seconds through lastNotifyTime, which the singleton keeps between calls.
 */
package com.bratavio.license;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.platform.DurationText;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public final class StatusNotifier {
    private static final StatusNotifier instance = new StatusNotifier();
    /**
     * Epoch milliseconds of the last run that was not skipped; the initial 0 is far enough in the
     * past that the first call always runs.
     */
    private long lastNotifyTime = 0L;

    private StatusNotifier() {
    }

    public static final StatusNotifier getInstance() {
        return instance;
    }

    public final void refreshNotifications(boolean bool) {
        LicenseManager licensemanager = LicenseManager.getInstance();
        showNotifications(bool, licensemanager);
    }

    final void showNotifications(boolean bool, LicenseManager licensemanager) {
        long now = System.currentTimeMillis();
        // The flag becomes true when the caller passed false or the last run was more than 30000
        // ms away, and abs makes a clock that moved backwards count by distance too. Example: true
        // at 20 s after the last run is skipped, true at 31 s runs, and false always runs.
        bool = (!bool || !(Math.abs(((now) - (lastNotifyTime))) <= 30000L));

        if (bool) {
            lastNotifyTime = now;
            com.bratavio.platform.StatusNotifier.cancelNotification(7);
            com.bratavio.platform.StatusNotifier.cancelNotification(10);
            com.bratavio.platform.StatusNotifier.cancelNotification(9);
            com.bratavio.platform.StatusNotifier.cancelNotification(8);
            // Flag 256 takes precedence over every other state: piracy reason 2 posts id 17 with
            // the not-purchased text, and any other reason posts id 12.
            if (AppStateBroadcaster.hasFlag(256L)) {
                LicenseManager2 settings2 = LicenseManager2.getInstance();
                int piratedReason = settings2.getPiratedReason();
                if (piratedReason == 2) {
                    com.bratavio.platform.StatusNotifier.showNotification(17,
                            Main.appContext
                                    .getString(R.string.msg_notification_not_purchased));
                } else {
                    com.bratavio.platform.StatusNotifier.showNotification(12,
                            Main.appContext
                                    .getString(R.string.msg_notification_pirated));
                }
            } else if (!AppStateBroadcaster.hasFlag(1L)) {
                com.bratavio.platform.StatusNotifier.showNotification(7,
                        Main.appContext
                                .getString(R.string.msg_notification_not_activated));
            } else if (AppStateBroadcaster.hasFlag(8L)) {
                // Reached when flag 8 is set. Every trial message uses id 8, and flag 4 here posts
                // the plain reminder without checking the day count.
                if (AppStateBroadcaster.hasFlag(4L))
                    com.bratavio.platform.StatusNotifier.showNotification(8,
                            Main.appContext
                                    .getString(R.string.msg_notification_trial_reminder));
                else {
                    // Checks run from nearest expiry outward: 0 days posts the expiry-today text,
                    // the trial_notification_days window posts a counted reminder, and the wider
                    // trial_reminder_days_to_expiry window posts the plain reminder. Unlike the
                    // paid branch, negative counts are not excluded before these comparisons.
                    int remainingDays = licensemanager.getRemainingDays();
                    if (remainingDays == 0)
                        com.bratavio.platform.StatusNotifier.showNotification(8,
                                Main.appContext
                                        .getString(R.string.msg_notification_trial_expiry_today));
                    else {
                        if (remainingDays <= Main.appContext
                                .getResources()
                                .getInteger(R.integer.trial_notification_days))
                            com.bratavio.platform.StatusNotifier.showNotification(8,
                                    DurationText.formatDaysMessage(R.string.msg_notification_trial_expiry_reminder,
                                            remainingDays));
                        else {
                            if (remainingDays <= Main.appContext
                                    .getResources().
                                            getInteger(R.integer.trial_reminder_days_to_expiry))
                                com.bratavio.platform.StatusNotifier.showNotification(8,
                                        Main.appContext
                                                .getString(R.string.msg_notification_trial_reminder));
                            else {
                                // Whole days from getExpiryTime to now, truncated by integer
                                // division, so the value is positive only once now is at least one
                                // full day past that time. Example: with a multiplier resource of
                                // 3, days 3, 6 and 9 post the reminder, while days 1, 2 and 4 do
                                // not.
                                int elapsedDays = (int) (((System
                                        .currentTimeMillis())
                                        - (licensemanager
                                        .getExpiryTime())) / 86400000L);
                                if (elapsedDays > 0)
                                    if ((elapsedDays
                                            % (Main.appContext
                                            .getResources()
                                            .getInteger(R.integer.trial_reminder_days_multiplier)))
                                            == 0)
                                        com.bratavio.platform.StatusNotifier.showNotification(8,
                                                Main.appContext.getString(R.string.msg_notification_trial_reminder));
                            }
                        }
                    }
                }
            } else if (AppStateBroadcaster.hasFlag(4L))
                com.bratavio.platform.StatusNotifier.showNotification(10,
                        Main.appContext
                                .getString(R.string.msg_notification_expired));
            else {
                // Negative counts post nothing, 0 posts the first expiry reminder, and counts up
                // to renewal_notification_days post the second reminder with the day count.
                // Example: if that resource is 7, 5 days left posts reminder2 and 10 days left
                // posts nothing.
                int remainingDays = licensemanager.getRemainingDays();
                if (remainingDays >= 0) {
                    if (remainingDays == 0)
                        com.bratavio.platform.StatusNotifier.showNotification(9,
                                Main.appContext
                                        .getString(R.string.msg_notification_expiry_reminder1));
                    else {
                        if (remainingDays <= Main.appContext
                                .getResources()
                                .getInteger(R.integer.renewal_notification_days))
                            com.bratavio.platform.StatusNotifier.showNotification(9,
                                    DurationText.formatDaysMessage(R.string.msg_notification_expiry_reminder2,
                                            remainingDays));
                    }
                }
            }
        }
    }
}
