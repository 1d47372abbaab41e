package com.bratavio.platform.dialogs;

final class FileEntry {
    final FolderPickerDialog2 owner;

    String name;
    String parentPath;
    boolean selected;
    boolean directory;

    public FileEntry(FolderPickerDialog2 paramFolderPickerDialog2) {
        this.owner = paramFolderPickerDialog2;
        this.name = null;
        this.parentPath = null;
        this.selected = false;
        this.directory = false;
    }

    public FileEntry(FolderPickerDialog2 paramFolderPickerDialog2, String paramString1, String paramString2, boolean paramBoolean) {
        this.owner = paramFolderPickerDialog2;
        this.name = null;
        this.parentPath = null;
        this.selected = false;
        this.directory = false;
        this.name = paramString1;
        this.parentPath = paramString2;
        this.directory = false;
        this.directory = paramBoolean;
    }

    /**
     * Equality uses only name and directory, not parentPath, so same-named entries in different
     * folders compare equal. A null name throws.
     */
    public final boolean equals(Object paramObject) {
        boolean bool = true;

        if ((paramObject instanceof FileEntry))
            bool = (this.name.equals(((FileEntry) paramObject).name)) && (this.directory == ((FileEntry) paramObject).directory);
        else {
            bool = super.equals(paramObject);
        }
        return bool;
    }

    /**
     * Hashes on name alone, which stays consistent with equals because equal entries share a name.
     */
    public final int hashCode() {
        return this.name.hashCode();
    }
}
