/*
 * Gathers the text styles, menu labels and icons for one blocked SMS shown by ScrAsBlockedSms,
 * picking read or unread styles for the sender and the timestamp from whether the activity's
 * blockRecord is handled. All of it is set in the constructor, so a change to the record's handled
 * state is only picked up by a new instance.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class BlockedSmsItemStyles {
    final ScrAsBlockedSms activity;
    String moveToInboxLabel;
    String deleteLabel;
    String forwardLabel;
    int moveToInboxIcon;
    int deleteIcon;
    int forwardIcon;
    final int sourceAddressStyle;
    final int subtitleStyle;
    final int bodyStyle;
    final int timestampStyle;

    BlockedSmsItemStyles(ScrAsBlockedSms activity) {
        this.activity = activity;
        this.subtitleStyle = R.style.Subtitle;
        // Handled records get the Read styles and the others the Unread ones; the body uses
        // MessageBody in both cases.
        if (this.activity.blockRecord.isHandled()) {
            this.sourceAddressStyle = R.style.ReadSourceAddress;
            this.timestampStyle = R.style.ReadTimestamp;
            this.bodyStyle = R.style.MessageBody;
        } else {
            this.sourceAddressStyle = R.style.UnreadSourceAddress;
            this.timestampStyle = R.style.UnreadTimestamp;
            this.bodyStyle = R.style.MessageBody;
        }
        this.deleteLabel = this.activity.getString(R.string.menu_blocked_item_delete);
        this.deleteIcon = R.drawable.ic_menu_remove;
        this.moveToInboxLabel = this.activity.getString(R.string.menu_move_to_inbox);
        this.moveToInboxIcon = R.drawable.ic_menu_inbox;
        this.forwardLabel = this.activity.getString(R.string.menu_blocked_sms_forward);
        this.forwardIcon = R.drawable.ic_menu_forward;
    }

    /**
     * The byte argument is not used; this overload only delegates.
     */
    BlockedSmsItemStyles(ScrAsBlockedSms scrAsBlockedSms, byte b) {
        this(scrAsBlockedSms);
    }
}
