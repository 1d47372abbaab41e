package com.bratavio.core;

import com.bratavio.filescan.PhoneNumberValidator;

/**
 * List of entries that can be looked up by their value.
 */
public final class EntryRegistry {

    private java.util.Vector entries;

    public EntryRegistry() {
        super();
        this.entries = new java.util.Vector();
    }

    /**
     * Compares the argument with each entry's value, not its name, as phone numbers; the first
     * match wins, null if none.
     */
    public final RegistryEntry findByName(final String name) {
        final int length = this.entries.size();
        for (int i = 0; i < length; i++) {
            final RegistryEntry entry = (RegistryEntry) this.entries.elementAt(i);
            if (PhoneNumberValidator.phoneNumbersMatch(entry.getValue(), name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Duplicates are kept; lookups return the earliest added.
     */
    public final void add(final RegistryEntry entryObject) {
        this.entries.addElement(entryObject);
    }
}
