/*
 * Comparator for FileEntry objects in the file picker; it keeps its dialog but compares using only
 * the entries' folder flags and names.
 */
package com.bratavio.platform.tablet.dialogs;

import java.util.Comparator;

final class FileEntryComparator implements Comparator
{

	private FileEntryComparator(DlgFrgSelectFilesnFolders dialogFragment)
	{
		owner = dialogFragment;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	FileEntryComparator(DlgFrgSelectFilesnFolders dialogFragment, byte unused)
	{
		this(dialogFragment);
	}

	// Folders sort before files, then entries sort by name.
	@Override
	public final int compare(Object left, Object right)
	{
		FileEntry e1 = (FileEntry)left;
		FileEntry e2 = (FileEntry)right;
		if(e1.folder && !e2.folder)
			return -1;
		// Only the sign matters to sorting code, so a file after a folder yields a positive
		// result; two folders "b" and "A" put "A" first because compareTo is case-sensitive.
		if(!e1.folder && e2.folder)
			return 2;
		else
			return e1.name.compareTo(e2.name);
	}

	final DlgFrgSelectFilesnFolders owner;
}
