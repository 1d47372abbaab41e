package com.bratavio.filescan;

/**
 * One folder of the FileExplorer tree: path, shown name, parent, listed subfolders and the wipe
 * mark. Type 1 is a writable directory; type 2 means its subfolders were listed and are kept.
 */
public final class FolderItem {
	private String path;
	private String name;
	private FolderItem parent;
	private FolderItem[] children;
	private boolean marked;
	private int type;

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final FolderItem getParent() {
		return parent;
	}

	public final void setParent(FolderItem parent) {
		this.parent = parent;
	}

	public final FolderItem[] getChildren() {
		return children;
	}

	public final void setChildren(FolderItem[] children) {
		this.children = children;
	}

	public final boolean isMarked() {
		return marked;
	}

	public final void setMarked(boolean marked) {
		this.marked = marked;
	}

	public final int getType() {
		return type;
	}

	/** Keeps the children set next, so the next listing of this folder reuses them. */
	public final void loadChildren() {
		type = 2;
	}

	public final void markAsDirectory() {
		type = 1;
	}

	public final boolean hasChildren() {
		return children != null && children.length > 0;
	}

	/** Nothing to release: an item holds no open file handle. */
	public final void close() {
	}
}
