/*
 * Presents one view of the block lists, chosen by mode: blacklist entries that block SMS,
 * blacklist entries that block calls, or the whitelist. getEntries turns stored entries into
 * AppEntry rows with a display name, removeEntry clears one blocking flag or deletes a whitelist
 * entry, and addEntries creates or merges entries while refusing numbers already held by the other
 * list. Blacklist entries carry separate SMS and call flags, so the SMS and call modes share one
 * stored entry per number and each changes only its own flag. Any mode other than 1, 2 or 4 makes
 * every method do nothing, and getEntries then returns an empty list.
 */
package com.bratavio.platform.lists;

import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.platform.contacts.ContactLookup;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.AppEntry;

import java.util.ArrayList;

/**
 * Black/White list data
 * 
 */
public final class BlackWhiteList {
    // Mode: 1 = SMS blacklist, 4 = call blacklist, 2 = whitelist
    private int mode;

    /**
     * Constructor
     * 
     * @param mode
     *            Mode of list
     */
    public BlackWhiteList(int mode) {
        super();
        // The mode is stored unchecked; an unknown value is not rejected but matches no case in
        // any method.
        this.mode = mode;
    }

    /**
     * Returns list of entries
     * 
     * @return list of entries
     */
    public ArrayList getEntries() {
        // Always returns a new list, empty when the mode matches no case or the store has no
        // matching entries.
        ArrayList entries = new ArrayList();
        switch (mode) {
            case 1:
            // Both blacklist modes read the same manager and differ only in which flag filters the
            // entries.
            case 4: {
                BlackListManager manager = BlackListManager.getInstance();
                int count = manager.getCount();
                for (int i = 0; i < count; i++) {
                    BlackListEntry entry = manager.getEntry(i);
                    // For example an entry that blocks calls but not SMS is listed in mode 4 and
                    // left out in mode 1.
                    if ((mode == 4 && entry.isBlockCall())
                            || (mode == 1 && entry.isBlockSms())) {
                        String displayName = "";
                        // Display name rule: an empty uid shows the raw number; otherwise the
                        // contact name from the lookup key, falling back to a name found by number
                        // when the lookup gives null or empty text.
                        if (entry.getUid().equals("")) {
                            displayName = entry.getPhoneNumber();
                        } else {
                            displayName = ContactLookup
                                    .getDisplayNameByLookup(entry.getUid());
                            if (displayName == null || displayName.length() == 0) {
                                displayName = ContactLookup.getDisplayNameForNumber(entry.getPhoneNumber());
                            }
                        }
                        AppEntry elem = new AppEntry(entry.getUid(), displayName,
                                entry.getPhoneNumber(), false);
                        entries.add(elem);
                    }
                }
                break;
            }

            case 2: {
                // The whitelist is listed in full with the same display-name rule, since its
                // entries have no flags to filter on.
                WhiteListManager manager = WhiteListManager.getInstance();
                int count = manager.getCount();
                for (int i = 0; i < count; i++) {
                    WhiteListEntry entry = manager.getEntry(i);
                    String displayName = "";
                    if (entry.getUid().equals("")) {
                        displayName = entry.getPhoneNumber();
                    } else {
                        displayName = ContactLookup
                                .getDisplayNameByLookup(entry.getUid());
                        if (displayName == null || displayName.length() == 0) {
                            displayName = ContactLookup
                                    .getDisplayNameForNumber(entry
                                            .getPhoneNumber());
                        }
                    }
                    AppEntry elem = new AppEntry(entry.getUid(), displayName,
                            entry.getPhoneNumber(), false);
                    entries.add(elem);
                }
                break;
            }
        }
        return entries;
    }

    /**
     * Remove entry from local database
     * 
     * @param name
     *            Number of the entry to be removed
     */
    public void removeEntry(String name) {
        switch (mode) {
            case 1:
            case 4: {
                BlackListManager manager = BlackListManager.getInstance();
                // The name is matched as a phone number; when nothing matches, nothing changes.
                BlackListEntry entry = manager.findByNumber(name);
                if (entry != null) {
                    // The entry is kept and only this mode's flag is cleared; for example in mode
                    // 4 an entry that blocks both calls and SMS keeps blocking SMS and stops
                    // blocking calls.
                    if (mode == 4) {
                        manager.updateEntry(entry, entry.isBlockSms(), false);
                    } else if (mode == 1) {
                        manager.updateEntry(entry, false, entry.isBlockCall());
                    }
                }
                break;
            }

            case 2: {
                WhiteListManager manager = WhiteListManager.getInstance();
                // The whitelist removes the whole entry by the given name.
                manager.removeEntry(name);
                break;
            }
        }
    }

    /**
     * Add to local database a list of entry
     * 
     * @param packageNames
     *            List of entries to be added
     * @param blockType
     *            Block flag for the other kind of blocking
     */
    public void addEntries(ArrayList packageNames, boolean blockType) {
        switch (mode) {

            case 1:
            case 4: {
                BlackListEntry entry = null;
                for (int i = 0; i < packageNames.size(); i++) {
                    AppEntry elem = (AppEntry) packageNames.get(i);
                    String lookupKey = null;
                    // A lookup key is derived only when the element has a non-empty name in its
                    // package-name field; otherwise the entry is built with a null key and matched
                    // by number below.
                    if (elem.getPackageName() != null
                            && elem.getPackageName().length() > 0) {
                        lookupKey = ContactLookup.getLookupKeyByName(elem
                                .getPackageName());
                    }
                    // The flag for the current mode is set true and blockType fills the other kind
                    // of blocking.
                    switch (mode) {
                        case 1: {
                            entry = new BlackListEntry(lookupKey, elem
                                    .getProcessName(), true, blockType);
                            break;
                        }
                        case 4: {
                            entry = new BlackListEntry(lookupKey, elem
                                    .getProcessName(), blockType, true);
                            break;
                        }
                    }
                    if (entry != null) {
                        BlackListManager blList = BlackListManager.getInstance();
                        BlackListEntry matching = null;
                        boolean blocked = false;
                        // An entry with an empty uid is matched by number, one with a uid by its
                        // uid.
                        if (entry.getUid().equals("")) {
                            matching = blList.findByNumber(entry
                                    .getPhoneNumber());
                        } else {
                            matching = blList.findMatchingEntry(entry.getUid());
                        }

                        if (matching != null) {
                            if (mode == 4) {
                                if (matching.isBlockCall()) {
                                    blocked = true;
                                }
                            } else {
                                if (matching.isBlockSms()) {
                                    blocked = true;
                                }
                            }
                        }

                        // A number already blocked in this mode is skipped with a toast and
                        // nothing is stored.
                        if (blocked) {
                            UiHelper
                                    .showCenteredResToast(
                                            R.string.msg_blackNwhitelist_already_exist_blacklist,
                                            Toast.LENGTH_SHORT);
                            continue;
                        }
                        // A number not yet on the blacklist is refused if the whitelist reports
                        // it, otherwise added as a new entry.
                        if (matching == null) {
                            WhiteListManager wlList = WhiteListManager.getInstance();
                            if (wlList.isBlocked(entry)) {
                                UiHelper
                                        .showCenteredResToast(
                                                R.string.msg_blackNwhitelist_already_exist_white_list,
                                                Toast.LENGTH_SHORT);
                            } else {
                                blList.addEntry(entry);
                            }
                        } else {
                            // An existing entry is merged instead of duplicated: mode 4 turns on
                            // its call flag and keeps its SMS flag, while mode 1 first checks the
                            // whitelist and then sets its SMS flag and keeps its call flag.
                            if (mode == 4) {
                                blList.updateEntry(matching, matching
                                        .isBlockSms(), entry.isBlockCall());
                            } else if (mode == 1) {
                                WhiteListManager wlList = WhiteListManager
                                        .getInstance();
                                if (wlList.isBlocked(entry)) {
                                    UiHelper
                                            .showCenteredResToast(
                                                    R.string.msg_blackNwhitelist_already_exist_white_list,
                                                    Toast.LENGTH_SHORT);
                                } else {
                                    blList.updateEntry(matching, entry
                                            .isBlockSms(), matching
                                            .isBlockCall());
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                for (int i = 0; i < packageNames.size(); i++) {
                    AppEntry elem = (AppEntry) packageNames.get(i);
                    WhiteListEntry entry = null;
                    // An element with an empty name whose text is not a global phone number gets a
                    // true third argument; entries with a name or a valid number get false.
                    if ("".equals(elem.getPackageName())) {
                        if (PhoneNumberUtils.isGlobalPhoneNumber(elem
                                .getProcessName())) {
                            entry = new WhiteListEntry(elem.getPackageName(),
                                    elem.getProcessName(), false);
                        } else {
                            entry = new WhiteListEntry(elem.getPackageName(),
                                    elem.getProcessName(), true);
                        }
                    } else {
                        entry = new WhiteListEntry(elem.getPackageName(), elem
                                .getProcessName(), false);
                    }
                    WhiteListManager manager = WhiteListManager.getInstance();
                    WhiteListEntry matching = null;
                    // Without a uid the number is looked up first as a number and then as a uid;
                    // with a uid only the uid is matched.
                    if (entry.getUid().equals("")) {
                        matching = manager
                                .findByNumber(entry.getPhoneNumber());
                        if (matching == null) {
                            matching = manager.findByUid(entry
                                    .getPhoneNumber());
                        }
                    } else {
                        matching = manager.findMatchingEntry(entry.getUid());
                    }
                    if (matching == null) {
                        BlackListManager blacklistMgr = BlackListManager
                                .getInstance();
                        // A number already on the blacklist is refused with a toast and the loop
                        // moves to the next element.
                        if (blacklistMgr.isBlocked(entry)) {
                            UiHelper
                                    .showCenteredResToast(
                                            R.string.msg_dlg_add_exists_black_list,
                                            Toast.LENGTH_SHORT);
                            continue;
                        }
                        // containsEntry is a second duplicate check after the match lookups, with
                        // the same toast when it finds one.
                        if (!manager.containsEntry(entry)) {
                            manager.addEntry(entry);
                        } else {
                            UiHelper.showCenteredResToast(
                                    R.string.msg_dlg_add_exists_white_list,
                                    Toast.LENGTH_SHORT);
                        }
                    } else {
                        // An existing whitelist match is left unchanged and only reported with a
                        // toast.
                        UiHelper.showCenteredResToast(
                                R.string.msg_dlg_add_exists_white_list,
                                Toast.LENGTH_SHORT);
                    }
                }
                break;
            }
        }
    }
}
