/*
 * Sorts browser rows with directories before files, and within each kind by String.compareTo on
 * the name, so case matters. Example: folder "zeta" comes before file "a.txt" (-1). The 2 for
 * file-before-folder counts only as a positive value.
 */
package com.bratavio.platform.dialogs;

import java.util.Comparator;

final class FileEntryComparator implements Comparator {
    final ExcludeFilesDialog owner;

    private FileEntryComparator(ExcludeFilesDialog owner) {
        this.owner = owner;
    }

    FileEntryComparator(ExcludeFilesDialog owner, byte unused) {
        this(owner);
    }

    public final int compare(Object left, Object right) {
        int i = 0;

        FileEntry leftEntry = (FileEntry) left;
        FileEntry rightEntry = (FileEntry) right;

        if ((leftEntry.directory) && (!rightEntry.directory)) {
            i = -1;
        } else if ((!leftEntry.directory) && (rightEntry.directory)) {
            i = 2;
        } else {
            i = leftEntry.name.compareTo(rightEntry.name);
        }
        return i;
    }
}
