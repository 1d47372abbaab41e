/*
 * One row of the file browser: a name, the absolute path of its parent folder, whether it is a
 * directory and whether it is ticked. Equality uses the name and the directory flag, and hashing
 * uses the name; neither uses the parent path, and both need a non-null name.
 */
package com.bratavio.platform.dialogs;

final class FileEntry {
    final ExcludeFilesDialog owner;

    String name;
    String parentPath;
    boolean selected;
    boolean directory;

    /**
     * Leaves every field empty; ItemClickListener fills them in after construction.
     */
    public FileEntry(ExcludeFilesDialog owner) {
        this.owner = owner;
        this.name = null;
        this.parentPath = null;
        this.selected = false;
        this.directory = false;
    }

    public FileEntry(ExcludeFilesDialog owner, String name, String parentPath, boolean directory) {
        this.owner = owner;
        this.name = null;
        this.parentPath = null;
        this.selected = false;
        this.directory = false;
        this.name = name;
        this.parentPath = parentPath;
        this.directory = false;
        this.directory = directory;
    }

    public final boolean equals(Object other) {
        boolean equal = true;

        if ((other instanceof FileEntry))
            equal = (this.name.equals(((FileEntry) other).name)) && (this.directory == ((FileEntry) other).directory);
        else {
            equal = super.equals(other);
        }
        return equal;
    }

    public final int hashCode() {
        return this.name.hashCode();
    }
}
