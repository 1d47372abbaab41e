/*
 * Selects whether the number screen saves the blocked-device number or the SIM-change numbers.
 */
package com.bratavio.platform.components.activities;

enum NotificationScreenType {
    NUMBER_ON_BLOCKED_DEVICE_SCREEN,
    NUMBERS_FOR_SIM_CHANGE_NOTIFICATION
}
