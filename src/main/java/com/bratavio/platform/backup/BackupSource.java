package com.bratavio.platform.backup;

/**
 * One backup source, as returned by BackupSourceReader.getBackupSource.
 */
public interface BackupSource {
	public String getPath();
	
	public String getStringValue();
	
	public int getIntValueOrDefault( String s, int defValue );
	
	public int getIntValue( String s );
	
	public int getSize();
}
