/*
 * Lets the user browse folders from the filesystem root and tick the ones that go into the stored
 * remote-wipe folder list. loadFolder points the shared FileExplorer at a path, lists its
 * subfolders into storageEntries and folderEntries, and installs a new FolderListAdapter. Row taps
 * open folders, checkbox taps mark or unmark paths in the same FileExplorer, and Back climbs one
 * level at a time until it reaches the root. Done calls saveSelectedFolders, which takes the paths
 * in FileExplorer's cache, drops any path nested inside another and replaces the stored list with
 * the rest. onCreate must run before loadFolder, because it sets the root and the list view.
 */
package com.bratavio.platform.dialogs;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.filescan.FileExplorer;
import com.bratavio.filescan.FolderItem;
import com.bratavio.filescan.PathNullException;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.activities.ScrAtRemoteWipeDialogActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SystemInfo;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

import java.io.File;
import java.util.ArrayList;

public final class FolderPickerDialog extends BaseDialog {

    /**
     * Replaced by a new adapter on every successful listing.
     */
    FolderListAdapter adapter;


    /** Root folder the browser starts from. */
    private File currentFolder;

    /** True while the root folder is the one being shown. */
    private boolean atRootFolder;

    /**
     * Items of the folder being shown; FolderItemClickListener indexes this array by row position,
     * so it has to stay in the same order as folderEntries.
     */
    FolderItem[] storageEntries;

    /**
     * One slot per row of the current adapter; a slot stays null until that row's checkbox is
     * tapped.
     */
    public Boolean[] checked;

    private ListView listView;
    ScrAtRemoteWipeDialogActivity activity;

    ArrayList folderEntries = null;
    /**
     * Shared with FolderCheckListener, which marks and unmarks paths in it, and with
     * onBackPressed, which moves it to the parent.
     */
    FileExplorer folderStore = new FileExplorer();

    public FolderPickerDialog(ScrAtRemoteWipeDialogActivity parentActivity) {
        super(parentActivity, (byte) 0);
        this.activity = parentActivity;
    }

    /**
     * Lists the subfolders of path. If there are none and path is not the root, the explorer steps
     * to the parent and storageEntries is refilled, without rebuilding the rows or the
     * sub-heading. If the root itself has no subfolders, the no-media message closes the dialog.
     * Both exception types are swallowed.
     */
    final void loadFolder(String path) {
        // Updates atRootFolder for the requested path before anything below can throw, so a later
        // Back press acts on the new level; the return value is not used here.
        isCurrentFolder(path);

        try {
            this.folderStore.setPath(path);
            this.storageEntries = this.folderStore.getFolderList2();

            if ((this.storageEntries == null || this.storageEntries.length
                    == 0) && !this.isCurrentFolder(path)) {

                // The parent becomes the explorer's path, and atRootFolder is recomputed for it.
                String parentPath = this.folderStore.moveToParent().getPath();
                this.folderStore.setPath(parentPath);
                this.isCurrentFolder(parentPath);

                this.storageEntries = this.folderStore.getFolderList2();

            } else if (this.storageEntries != null
                    && this.storageEntries.length != 0) {

                TextView subHeading = (TextView) this.findViewById(
                        R.id.ListPopupSubHeading);

                subHeading.setText(path);

                FolderEntry[] entries = null;

                int entryCount = this.storageEntries.length;
                this.folderEntries = new ArrayList(entryCount);
                entries = new FolderEntry[entryCount];

                for (int i = 0; i < entryCount; i++) {
                    entries[i] = new FolderEntry(this);
                    entries[i].name = this.storageEntries[i].getName();
                    entries[i].path = this.storageEntries[i].getPath();
                    entries[i].selected = this.storageEntries[i].isMarked();

                    this.folderEntries.add(entries[i]);
                }

                // A new adapter per folder also resets the checked array to the new row count.
                this.adapter = new FolderListAdapter(this, Main.appContext,
                    this.folderEntries);

                this.listView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();

            } else {
                this.showNoMediaMessage();
            }

        } catch (PathNullException e) {
        } catch (Exception e) {
        }
    }

    /**
     * Compares path with the root's path by plain string equality, stores the answer in
     * atRootFolder and returns it; for example, "/sdcard" and "/sdcard/" count as different.
     */
    private boolean isCurrentFolder(String path) {
        boolean root = true;

        if (path.equals(this.currentFolder.getPath())) {
            this.atRootFolder = root;
        } else {
            this.atRootFolder = false;
        }

        return this.atRootFolder;
    }

    /**
     * Shows the toast and closes both the dialog and its activity; the caller keeps running after
     * this returns.
     */
    private void showNoMediaMessage() {
        UiHelper.showCenteredText(RecoveryStrings.getString(
                R.string.lbl_no_media_found), Toast.LENGTH_SHORT);

        this.closeDialog();
    }

    /**
     * Also finishes the owning ScrAtRemoteWipeDialogActivity, so closing the picker ends that
     * screen as well.
     */
    public final void closeDialog() {
        this.dismiss();
        this.activity.finish();
    }

    /**
     * Returns the count of cached paths that were examined, not the count kept. Example: for the
     * cache /sdcard/Music, /sdcard/Music/Rock and /sdcard/Music2, the Rock path becomes "???",
     * dels is 1, the two other paths are stored, and 3 is returned. With an empty cache the stored
     * list is still cleared, and 0 is returned.
     */
    protected final int saveSelectedFolders() {
        int result = 0;

        try {
            if (this.currentFolder == null) {
                return result;
            }

            this.currentFolder.getPath();

            FolderItem[] cache = null;
            cache = FileExplorer.getCachedFiles();

            if (cache == null) {
                return result;
            }

            int cache_len = cache.length;

            result = 0;
            String paths[] = new String[cache.length];

            int i;

            for (i = 0; i < cache_len; i++)
            {
                paths[i] = cache[i].getPath();
            }

            cache_len = paths.length;
            int dels = 0;

            // Folders lying inside another selected folder are marked "???" and left out.
            for (i = 0; i < cache_len; i++)
            for (int j = 0; j<cache_len; j++)
            {
                if (i == j) continue;
                // The trailing "/" keeps sibling names apart: /sdcard/Music drops
                // /sdcard/Music/Rock but not /sdcard/Music2. Identical paths never match each
                // other, so duplicates are both kept. A path marked "???" can't match again, so
                // dels equals the number of "???" entries and keptPaths is filled exactly.
                if (paths[j].startsWith(paths[i] + "/")) {
                    paths[j] = "???";
                    dels++;
                }
            }

            String keptPaths[] = new String[cache_len - dels];
            int k = 0;
            for (i = 0; i<cache_len; i++)
            {
                if (paths[i].equals("???") == false)
                {
                    keptPaths[k++] = paths[i];
                }
            }

            // The stored list is replaced rather than appended to: it is cleared before the kept
            // paths are added.
            AntitheftSettings.getInstance().clearRemoteWipeFolders();
            AntitheftSettings.getInstance().addRemoteWipeFolders(keptPaths);
            result = cache_len;

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * At the root, Back closes the dialog and its activity. Elsewhere, it moves the explorer to
     * the parent and lists that level. Exceptions are swallowed, leaving the current level on
     * screen.
     */
    @Override
    public final void onBackPressed() {
        try {
            if (this.atRootFolder) {
                this.closeDialog();
                return;
            }

            FolderItem parent = this.folderStore.moveToParent();

            // A null parent leaves the current folder shown.
            if (parent != null) {
                String parentPath = parent.getPath();
                if (parentPath.equals(this.currentFolder.getPath())) {
                    this.atRootFolder = true;
                }

                this.loadFolder(parentPath);
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Button btn_ok = null;

        try {
            this.setContentView(R.layout.dlg_folder);
            this.setCancelable(true);

            // When external storage is not mounted, the dialog and activity are closed, but the
            // setup below still runs.
            if (!SystemInfo.isExternalStorageMounted()) {
                this.showNoMediaMessage();
            }

            if (this.currentFolder == null) {
                // The root defaults to new File("//"), whose path java.io.File normalizes to "/".
                this.currentFolder = new File("//");
            }

            UiHelper.setDialogTextViewStyle(this.activity, this,
                R.id.ListPopupHeading,
                RecoveryStrings.getString(
                    R.string.lbl_add_folders_for_remote_wipe),
                R.style.DialogHeadingText);

            UiHelper.setDialogTextViewStyle(this.activity, this,
                R.id.ListPopupSubHeading,
                "", R.style.DialogSubHeadingText);

            btn_ok = (Button) this.findViewById(R.id.btnOk);

            btn_ok.setText(RecoveryStrings.getString(R.string.btn_done));
            ViewStyler.applyViewStyle(btn_ok);

            btn_ok.setTextAppearance(this.activity, R.style.DialogButtonText);
            btn_ok.setOnClickListener(new FolderOkListener(this, this));

            this.listView = (ListView) this.findViewById(R.id.listplaylist);
            this.listView.setSelector(R.drawable.dialog_row_ontap);

            // The scan cache is refreshed before the first listing; saveSelectedFolders later
            // reads it through FileExplorer.getCachedFiles.
            FileExplorer.refreshScanCache();

            if (this.currentFolder != null) {
                this.loadFolder(this.currentFolder.getPath());
            }

            this.listView.setOnItemClickListener(new FolderItemClickListener(this));
        } catch (Exception e) {
        }
    }
}
