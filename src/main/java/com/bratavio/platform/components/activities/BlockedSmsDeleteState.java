/*
 * Caches the delete button text, menu label and icon for the blocked-SMS tab, and builds the
 * delete confirmation from the tab's current selection count. updateDeleteMessage has to run again
 * after the selection changes for deleteMessage to match it.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class BlockedSmsDeleteState
{
    String deleteMessage;

    int deleteIcon;
    final String deleteButtonLabel;
    String deleteMenuLabel;
    final BlockedSMSTab tab;

    public BlockedSmsDeleteState(final BlockedSMSTab blockedSMSTab)
    {
        tab = blockedSMSTab;
        deleteButtonLabel = tab.getString(R.string.btn_delete);
        deleteMenuLabel = blockedSMSTab.getString(R.string.menu_blocked_item_delete);
        deleteIcon = R.drawable.ic_menu_remove;
    }

    // Builds the confirmation text for the number of selected blocked messages
    static void updateDeleteMessage(final BlockedSmsDeleteState state)
    {
        final int count = state.tab.countSelected();
        // The count fills the first format argument and also picks the plural form of the word;
        // for example 1 selects the singular form and 3 a plural one.
        state.deleteMessage = String.format(state.tab.getString(R.string.msg_delete_blocked_sms), Integer.valueOf(count),
                state.tab.getResources().getQuantityString(R.plurals.sms, count));
    }
}
