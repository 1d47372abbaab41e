/*
 * Keeps a browsable tree of writable folders and a static list of folder paths the user has chosen
 * for scanning, which is seeded from the antitheft remote-wipe folder settings. getFolderList2
 * moves currentItem one level down to the child whose path matches the path set by setPath, or
 * builds a root item on the first call. It then loads or reuses that item's children and marks
 * each child whose path is in the list. markItem2 and unmarkItem2 change marks on the current
 * item's children and add or remove their paths in the list. moveToParent climbs back up a level.
 */
package com.bratavio.filescan;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.util.DataWiper;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.SystemInfo;

import java.util.Vector;

public final class FileExplorer {
	private String path;
	private FolderItem currentItem;
	private FolderItem[] items;
	private int index = 0;

	/**
	 * Shared by every instance: holds folder path strings with no duplicates, because every add
	 * goes through a contains check first.
	 */
	private static Vector scanCache = new Vector();

	/**
	 * Returns null rather than an empty array when there are no cached paths; each returned item
	 * carries only its path, with no name, parent or children.
	 */
	public static FolderItem[] getCachedFiles() {
		FolderItem[] items = null;
		if (scanCache != null) {
			int length = scanCache.size();
			if (length != 0) {
				items = new FolderItem[length];
				for (int iter = 0; iter < length; iter++) {
					items[iter] = new FolderItem();
					items[iter].setPath(((String) scanCache.elementAt(iter)).toString());
				}
			}
		}
		return items;
	}

	public static void refreshScanCache() {
		try {
			try {
				// Clearing first means the cache ends up holding exactly the configured folders,
				// so paths marked during browsing are dropped on refresh.
				scanCache.removeAllElements();
			} catch (Exception e) {
				Logger.log("SCAN_CACHE", 5, "clear()", e);
			}
			String str[] = AntitheftSettings.getInstance()
					.getRemoteWipeFolders();
			if (str == null)
				return;
			int len = str.length;
			for (int i = 0; i < len; i++) {
				String toCheck = str[i];
				// isScanRequired means the path is already cached, so this skips duplicates, for
				// example a folder listed twice in the settings.
				if (!isScanRequired(toCheck))
					addToScanCache(toCheck);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Returns true when the path is already in the scan cache.
	private static boolean isScanRequired(String filePath) {
		boolean flag = false;
		try {
			if (scanCache.contains(filePath))
				flag = true;
		} catch (Exception e) {
			Logger.log("SCAN_CACHE", 5, "checkIfScaRequired(filePath)", e);
		}
		return flag;
	}

	private static void addToScanCache(String filePath) {
		try {
			scanCache.addElement(filePath);
		} catch (Exception e) {
			Logger.log("SCAN_CACHE", 5, "add(filePath, hash)", e);
		}
	}

	private static void removeFromScanCache(String filePath) {
		try {
			scanCache.removeElement(filePath);
		} catch (Exception e) {
			Logger.log("SCAN_CACHE", 5, "delete(filePath)", e);
		}
	}

	public final void setPath(String path) {
		this.path = path;
	}

	/**
	 * A null path throws PathNullException, which the catch logs, so the caller gets null. Errors
	 * are never thrown to the caller.
	 */
	public final FolderItem[] getFolderList2() {
		FolderItem[] listChildren = null;
		try {
			new DataWiper();
			String[] filePath;
			if (path == null)
				throw new PathNullException();
			// Descends one level by matching the new path against the current children, ignoring
			// case. If nothing matches, currentItem stays where it was.
			if (currentItem != null) {
				FolderItem[] children = currentItem.getChildren();
				int i = 0;
				for (int length = children.length; i < length; i++)
					if (children[i].getPath().equalsIgnoreCase(path)) {
						children[i].setParent(currentItem);
						currentItem = children[i];
						break;
					}

			} else {
				currentItem = new FolderItem();
				currentItem.setParent(null);
				currentItem.setPath(path);
				String name = path;
				if (path.indexOf("/") == 0)
					name = path.substring(1);
				currentItem.setName(name);
			}
			filePath = DataWiper.listSubdirectories(path);
			// Any item whose type is not 2 has its children discarded, so they are rebuilt below.
			// Children are reused only for type-2 items.
			if (currentItem.getType() != 2)
				currentItem.setChildren(null);
			if (currentItem.getChildren() != null) {
				// Reused children inherit a mark set on their parent while they were cached.
				if (currentItem.isMarked()) {
					FolderItem[] children = currentItem.getChildren();
					int i = 0;
					for (int length = children.length; i < length; i++)
						children[i].setMarked(true);

				}
			} else {
				Vector dirs = new Vector();
				String[] mountPaths = SystemInfo.getWritableMountPaths();
				FolderItem[] newChildren = null;
				// At the root the children are the writable mount points, not a directory listing,
				// so the subdirectory names fetched above are not used on this path.
				if (path.equals("/")) {
					newChildren = new FolderItem[mountPaths.length];
					for (int i = 0; i < mountPaths.length; i++) {
						newChildren[i] = new FolderItem();
						newChildren[i].setParent(currentItem);
						newChildren[i].setPath(mountPaths[i]);
						newChildren[i].setName(mountPaths[i]);
						if (isScanRequired(mountPaths[i])) {
							newChildren[i].setMarked(true);
						}
					}

					currentItem.loadChildren();
				} else if (filePath != null) {
					currentItem.loadChildren();
					int i = 0;
					for (int length = filePath.length; i < length; i++) {
						FolderItem subfolder = new FolderItem();
						subfolder.setParent(currentItem);
						subfolder.setPath((new StringBuilder())
								.append(path).append("/")
								.append(filePath[i]).toString());
						subfolder.setName(filePath[i]);
						// A child of a marked folder starts out marked as well.
						if (currentItem.isMarked())
							subfolder.setMarked(true);
						FileEntry folderCheck = new FileEntry(subfolder
								.getPath());
						// Only entries that can be written to are kept and flagged as directories.
						// The others are left out of the list.
						if (folderCheck.canWrite()) {
							subfolder.markAsDirectory();
							dirs.addElement(subfolder);
						}
					}

					i = 0;
					newChildren = new FolderItem[dirs.size()];
					for (int length = newChildren.length; i < length; i++) {
						newChildren[i] = (FolderItem) dirs.elementAt(i);
						if (isScanRequired(newChildren[i].getPath())) {
							newChildren[i].setMarked(true);
						}
					}

				}
				currentItem.setChildren(newChildren);
			}
			listChildren = currentItem.getChildren();
			// Stores the latest listing and resets the cursor, so the last successful call decides
			// what items holds.
			items = listChildren;
			index = 0;
			currentItem.close();
		} catch (Exception e) {
			Logger.log("FILE_EXPLORER", 5, "getFolderList()", e);
		}
		return listChildren;
	}

	/**
	 * Matches the child by path, ignoring case, then marks it and adds its path to the scan cache.
	 * A child that is already marked throws AlreadyMarkedException, which is logged here and not
	 * passed on.
	 */
	public final void markItem2(String folderPath) {
		try {
			FolderItem[] children = currentItem.getChildren();
			if (children != null) {
				int i = 0;
				for (int length = children.length; i < length; i++)
					if (folderPath.equalsIgnoreCase(children[i].getPath()))
						break;

				if (!currentItem.getChildren()[i].isMarked()) {
					currentItem.getChildren()[i].setMarked(true);
					addToScanCache(children[i].getPath());
				} else {
					throw new AlreadyMarkedException();
				}
			}
		} catch (Exception e) {
			Logger.log("FILE_EXPLORER", 5, "markItem(path, recursive)", e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the new current item, which is null above the root. If any child of the level being
	 * left is unmarked, the parent loses its mark, because a marked parent is taken to mean that
	 * all of its children are marked.
	 */
	public final FolderItem moveToParent() {
		FolderItem parent = null;
		FolderItem children[] = currentItem.getChildren();
		boolean containtUnmarked = false;
		if (children != null) {
			int i = 0;
			for (int n = children.length; i < n; i++)
				if (!children[i].isMarked()) {
					containtUnmarked = true;
					break;
				}

		}
		parent = currentItem = currentItem.getParent();
		if (containtUnmarked && currentItem != null)
			currentItem.setMarked(false);
		return parent;
	}

	/**
	 * Clears the mark on the matching child and on that child's own loaded children, and removes
	 * all of their paths from the scan cache. A child that is not marked throws
	 * NotMarkedException, which is logged.
	 */
	public final void unmarkItem2(String s) {
		try {
			if (currentItem != null) {
				FolderItem[] children = currentItem.getChildren();
				if (children != null) {
					int i = 0;
					for (int n = children.length; i < n; i++)
						if (s.equalsIgnoreCase(children[i].getPath()))
							break;

					if (currentItem.getChildren()[i].isMarked()) {
						currentItem.getChildren()[i].setMarked(false);
						removeFromScanCache(currentItem.getChildren()[i]
								.getPath());
						removeFromScanCache(children[i].getPath());
						if (currentItem.getChildren()[i].hasChildren()) {
							int length = currentItem.getChildren()[i]
									.getChildren().length;
							int j = 0;
							while (j < length) {
								removeFromScanCache(currentItem.getChildren()[i]
										.getChildren()[j].getPath());
								currentItem.getChildren()[i].getChildren()[j]
										.setMarked(false);
								removeFromScanCache(currentItem.getChildren()[i]
										.getChildren()[j].getPath());
								j++;
							}
						}
						// Once one child is unmarked, the current folder can no longer count as
						// fully marked, so its own mark and cache entry are removed as well.
						currentItem.setMarked(false);
						removeFromScanCache(currentItem.getPath());
					} else {
						throw new NotMarkedException();
					}
				}
			}
		} catch (Exception e) {
			Logger.log("FILE_EXPLORER", 5, "unmarkItem(path, recursive)", e);
			e.printStackTrace();
		}

	}
}
