/*
 * A storage path paired with a display label and an unticked flag; ExcludeFilesDialog uses it when
 * turning selections into saved paths.
 */
package com.bratavio.platform.dialogs;

public final class StorageEntry {
    final ExcludeFilesDialog owner;

    public String path;
    public String label;
    public boolean selected;

    public StorageEntry(ExcludeFilesDialog owner, String path, String label) {
        this.owner = owner;
        this.path = path;
        this.label = label;
        this.selected = false;
    }
}
