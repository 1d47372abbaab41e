/*
 * One row of the folder list: its name, its path and whether it was marked when listed.
 */
package com.bratavio.platform.dialogs;

final class FolderEntry {

    final FolderPickerDialog owner;
    String name;
    String path;
    boolean selected;

    FolderEntry(FolderPickerDialog dialog) {
        super();
        this.owner = dialog;
    }
}
