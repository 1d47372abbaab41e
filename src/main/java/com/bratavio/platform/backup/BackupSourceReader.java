/*
 * Interface for an indexed set of backup sources that can be selected, reset and refreshed.
 */
package com.bratavio.platform.backup;

public interface BackupSourceReader {
	public boolean isEnabled();

	public boolean isExisting(String path);

	public int getCount();

	public BackupSource getBackupSource(int index);
	
	public boolean isSelected(int index);
	
	public void reset();
	
	public void refresh();
}
