/*
 * Lets the user browse mounted storage and pick files and folders, either for wiping or for
 * antivirus exclusion, a mode chosen by setAddToWipeMode before the dialog is built.
 * onCreateDialog starts at the mount roots, filters them with filterFileEntries, sorts them
 * folders-first and wraps them in a FileListAdapter. Earlier listings are kept on adapterHistory
 * so popDirectory can put the previous one back on the list. selectedPaths collects chosen full
 * paths, and filterFileEntries uses it to mark matching entries checked while hiding excluded
 * ones. Because the instance is retained, the current adapter survives and a rebuilt dialog
 * resumes at the same directory.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Stack;

public class DlgFrgSelectFilesnFolders extends DialogFragment
{
    /**
     * The listing currently shown. It is null only before the first onCreateDialog, which is how
     * that method knows to load the mount roots.
     */
    FileListAdapter       adapter        = null;                // adapter for filelist
    /**
     * Each entry is one earlier listing; popDirectory removes one per step back.
     */
    Stack<FileListAdapter> adapterHistory = new Stack<FileListAdapter>(); // stack of adapters to hold directory listing histories
    ListView              folderList;
    Button      saveButton;                                     // this is the button to save the selection
    private Button      cancelButton;
    TextView              pathText       = null;                // refers to the path display
    /**
     * Entries are full paths built as path, separator and name, the form filterFileEntries
     * compares against.
     */
    ArrayList<String>     selectedPaths  = new ArrayList<String>(); // list of selected folders and files
    /**
     * Null or empty means no entry is hidden.
     */
    private ArrayList<String> excludedPaths  = null;                // list of excluded paths
    private boolean       addToWipeMode  = false;               // to distinguish whether in wipemode or anti virus mode
    int                 selectionLimit;
    int                 selectionCount = 0;

    /**
     * Lists the contents of the given directory as unchecked file entries.
     */
    static ArrayList<FileEntry> listDirectory( DlgFrgSelectFilesnFolders fragment, String path )
    {
        ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
        File dir = new File(path);
        // File.list returns null for a path that is not a readable directory, which yields an
        // empty list here.
        String[] names = dir.list();
        if ( names != null )
        {
            for ( int i = 0; i < names.length; i++ )
            {
                FileEntry entry = new FileEntry(fragment);
                entry.name = names[i];
                entry.checked = false;
                // Each child gets its own File to test for a directory. The entry's path holds the
                // parent directory's absolute path, not the child's.
                entry.folder = new File(dir.getAbsolutePath() + "/" + names[i]).isDirectory();
                entry.path = dir.getAbsolutePath();
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * Returns a copy of the given paths without those that lie below another path of the list.
     */
    static ArrayList<String> removeNestedPaths( ArrayList<String> paths )
    {
        ArrayList<String> result = new ArrayList<String>();
        result.addAll(paths);
        // Prefix test on the parent plus a separator over all pairs, e.g. "/sdcard/a" removes
        // "/sdcard/a/b". The input list itself is not changed.
        for ( int i = 0; i < paths.size(); i++ )
        {
            String parent = paths.get(i);
            for ( int j = 0; j < paths.size(); j++ )
            {
                // The separator in the test prevents sibling names from matching. For example,
                // "/sdcard/a" removes "/sdcard/a/b" but keeps "/sdcard/ab", and two equal paths
                // never remove each other.
                if ( i != j && paths.get(j).startsWith(parent + File.separator) )
                {
                    result.remove(paths.get(j));
                }
            }
        }
        return result;
    }

    public final void setAddToWipeMode()
    {
        // There is no setter to turn the mode off, so this must be called before onCreateDialog to
        // affect the title and which mounts are listed.
        this.addToWipeMode = true;
    }

    public final void setSelectionLimit( int limit )
    {
        this.selectionLimit = limit;
    }

    /**
     * Filters out any files or folders which are already excluded from the given list
     * and marks the selected ones as checked.
     * 
     * @param fileList
     *            List of paths to be filtered
     * @return the filtered list of files or folders
     */
    final ArrayList<FileEntry> filterFileEntries( ArrayList<FileEntry> fileList )
    {
        // Null input gives null output.
        if ( fileList == null )
        {
            return null;
        }
        // For each entry, the inner loop walks the exclusions, and a match breaks out so the entry
        // is skipped. The entry is added only when the last exclusion is reached without a match.
        // For example, with exclusions ["/sdcard/x"] and the entry "/sdcard/y", index 0 is the
        // last, so "y" is added.
        if ( excludedPaths != null && excludedPaths.size() > 0 )
        {
            ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
            for ( int j = 0; j < fileList.size(); j++ )
            {
                FileEntry entry = fileList.get(j);
                for ( int i = 0; i < excludedPaths.size(); i++ )
                {
                    if ( (entry.path + "/" + entry.name).equals(excludedPaths.get(i)) )
                    {
                        break;
                    }
                    if ( !entries.contains(entry) && i == excludedPaths.size() - 1 )
                    {
                        if ( selectedPaths.contains(entry.path + File.separator + entry.name) )
                        {
                            entry.checked = true;
                        }
                        entries.add(entry);
                    }
                }
            }
            // The returned list is new, but it holds the same entry objects, so checked flags set
            // here also show through the input list.
            fileList = entries;
        }
        else
        {
            // Without exclusions, the input list itself is returned with only its checked flags
            // updated.
            for ( int i = 0; i < fileList.size(); i++ )
            {
                FileEntry entry = fileList.get(i);
                if ( selectedPaths.contains(entry.path + File.separator + entry.name) )
                {
                    entry.checked = true;
                }
            }
        }
        return fileList;
    }

    public final void setExcludedPaths( ArrayList<String> list )
    {
        excludedPaths = list;
    }

    public final boolean popDirectory()
    {
        boolean pop = false;
        // The decision comes from the adapter attached to folderList: a listing is popped only
        // when its pendingCount is positive. The result tells the caller whether a previous
        // listing was restored.
        FileListAdapter a = (FileListAdapter) folderList.getAdapter();
        if ( a != null && a.pendingCount > 0 )
        {
            FileListAdapter newAdapter = adapterHistory.pop();

            // view adapter setup
            if ( newAdapter.getCount() > 0 )
            {
                getDialog().findViewById(R.id.tvNoFiles).setVisibility(View.GONE);
                folderList.setVisibility(View.VISIBLE);
                getDialog().findViewById(R.id.iv_separator).setVisibility(View.VISIBLE);
                saveButton.setEnabled(true);
            }

            folderList.setAdapter(newAdapter);
            pathText.setText(newAdapter.currentPath);
            // The field follows the restored listing so a rebuilt dialog shows the same directory.
            this.adapter = newAdapter;
            pop = true;
        }
        return pop;
    }

    public final ListView getFolderList()
    {
        return folderList;
    }

    public final ArrayList<String> getSelectedPaths()
    {
        return selectedPaths;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState )
    {
        Dialog dialog = new TabletDialog(getActivity());

        dialog.setContentView(R.layout.tablet_at_dlg_wipe_add);

        // The one layout serves both modes; only the title differs.
        if ( addToWipeMode )
        {
            dialog.setTitle(R.string.lbl_AT_add_to_wipe_title);
        }
        else
        {
            dialog.setTitle(R.string.title_dialog_anti_virus_exclude_files);
        }
        folderList = (ListView) dialog.findViewById(R.id.lv_folder_list);
        folderList.setOnItemClickListener(new FolderItemClickListener(this));
        pathText = (TextView) dialog.findViewById(R.id.tv_path_text);
        saveButton = (Button) dialog.findViewById(R.id.btn_save);
        cancelButton = (Button) dialog.findViewById(R.id.btn_cancel);
        
        // Key events go to SelectFilesBackKeyListener, which receives this fragment.
        dialog.setOnKeyListener(new SelectFilesBackKeyListener(this));

        // view adapter setup
        if ( this.adapter == null )
        {
            String[] mountPaths = null;
            // Wipe mode lists only writable mounts; the exclusion mode lists all mounts.
            if ( addToWipeMode == true )
            {
                mountPaths = SystemInfo.getWritableMountPaths();
            }
            else
            {
                mountPaths = SystemInfo.getMountPathList();
            }

            if ( mountPaths.length == 0 )
            {
                adapter = new FileListAdapter(this, getActivity(), new ArrayList<FileEntry>());
            }
            else
            {
                // Each mount becomes an entry named by its last path component, with its parent as
                // path, so path plus "/" plus name gives back the mount path that
                // filterFileEntries compares. For example, "/mnt/sdcard" becomes the name "sdcard"
                // with the path "/mnt".
                FileEntry mountRoots[] = new FileEntry[mountPaths.length];
                int index = 0;
                for ( String path : mountPaths )
                {
                    File mountPoint = new File(path);
                    mountRoots[index] = new FileEntry(this, mountPoint.getName(), mountPoint.getParent(),
                            mountPoint.isDirectory());
                    index++;
                }

                // first get the info for the directory contents
                ArrayList<FileEntry> tempList = new ArrayList<FileEntry>();

                FileEntry entries[] = mountRoots;
                for ( FileEntry entryItem : entries )
                {
                    tempList.add(entryItem);
                }

                tempList = filterFileEntries(tempList);
                // adapter loaded with contents
                adapter = new FileListAdapter(this, getActivity(), tempList);
                // The current path comes from the first mount's parent, taken before filtering, so
                // it is set even when filtering removed that mount.
                adapter.setCurrentPath(mountRoots[0].path);
                // Only a non-empty root listing is pushed onto the history and sorted; an empty
                // one falls through to the no-files state below.
                if ( tempList.size() > 0 )
                {
                    adapterHistory.push(adapter);
                    adapter.sort(new FileEntryComparator());
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // Empty state: the list is hidden, tvNoFiles is shown and saving is disabled.
        if ( adapter.getCount() == 0 )
        {
            dialog.findViewById(R.id.tvNoFiles).setVisibility(View.VISIBLE);
            folderList.setVisibility(View.GONE);
            saveButton.setEnabled(false);
        }
        folderList.setAdapter(adapter);
        pathText.setText(adapter.getCurrentPath());

        saveButton.setOnClickListener(new SelectFilesConfirmListener(this));

        cancelButton.setOnClickListener(new SelectFilesCancelListener(this));

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        if ( getDialog() != null && getRetainInstance() )
        {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }
    
	/**
	 * Places folders before files, and orders names within each group ignoring case. For example,
	 * the folder "b" sorts before the file "a", and "Alpha" sorts before "beta".
	 */
	class FileEntryComparator implements Comparator<FileEntry>
	{
	    @Override
	    public int compare( FileEntry e1, FileEntry e2 )
	    {
            if ( e1.folder == e2.folder )
            {
                return e1.name.compareToIgnoreCase(e2.name);
            }
            else
            {
                if ( e1.folder )
                {
                    return -1;
                }
                else
                {
                    return +1;
                }
            }
	    }
	}
}
