/*
 * One row of the file and folder picker, holding a name, path, folder flag and checked state, tied
 * to its dialog.
 */
package com.bratavio.platform.tablet.dialogs;

final class FileEntry
{

	public FileEntry(DlgFrgSelectFilesnFolders dialogFragment)
	{
		name = null;
		path = null;
		checked = false;
		folder = false;
		owner = dialogFragment;
	}

	public FileEntry(DlgFrgSelectFilesnFolders dialogFragment, String name, String path, boolean folder)
	{
		this.name = null;
		this.path = null;
		checked = false;
		this.folder = false;
		owner = dialogFragment;
		this.name = name;
		this.path = path;
		this.folder = false;
		this.folder = folder;
	}

	/**
	 * Entries are equal when name and folder flag match, so a file and a folder with the same name
	 * differ; name must be set first or this throws NullPointerException.
	 */
	@Override
	public final boolean equals(Object o)
	{
		if(o instanceof FileEntry)
			return name.equals(((FileEntry)o).name) && folder == ((FileEntry)o).folder;
		else
			return super.equals(o);
	}

	/**
	 * Hashing only the name stays consistent with equals, since equal entries share a name.
	 */
	@Override
	public final int hashCode()
	{
		return name.hashCode();
	}

	String name;
	String path;
	boolean checked;
	boolean folder;
	final DlgFrgSelectFilesnFolders owner;
}
