package com.bratavio.platform.dialogs;

import java.util.Comparator;

final class FileEntryComparator implements Comparator {
    final FolderPickerDialog2 owner;

    private FileEntryComparator(FolderPickerDialog2 paramFolderPickerDialog2) {
        this.owner = paramFolderPickerDialog2;
    }

    FileEntryComparator(FolderPickerDialog2 paramFolderPickerDialog2, byte paramByte) {
        this(paramFolderPickerDialog2);
    }

    /**
     * Puts directories before files and then sorts by name, case-sensitively. Returning 2 instead
     * of 1 is harmless because callers read only the sign.
     */
    public final int compare(Object paramObject1, Object paramObject2) {
        int i = 0;

        FileEntry localFileEntry1 = (FileEntry) paramObject1;
        FileEntry localFileEntry2 = (FileEntry) paramObject2;

        if ((localFileEntry1.directory) && (!localFileEntry2.directory)) {
            i = -1;
        } else if ((!localFileEntry1.directory) && (localFileEntry2.directory)) {
            i = 2;
        } else {
            i = localFileEntry1.name.compareTo(localFileEntry2.name);
        }
        return i;
    }
}
