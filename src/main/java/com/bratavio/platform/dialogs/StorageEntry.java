package com.bratavio.platform.dialogs;

/**
 * Pairs a raw path with its storage label; selected always starts false.
 */
public final class StorageEntry {
    final FolderPickerDialog2 owner;

    public String path;
    public String label;
    public boolean selected;

    public StorageEntry(FolderPickerDialog2 paramFolderPickerDialog2, String paramString1, String paramString2) {
        this.owner = paramFolderPickerDialog2;
        this.path = paramString1;
        this.label = paramString2;
        this.selected = false;
    }
}
