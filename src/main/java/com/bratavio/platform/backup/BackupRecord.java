/*
 * Mutable holder of one backup item's fields; name and path start empty, the others at their
 * defaults.
 */
package com.bratavio.platform.backup;

public final class BackupRecord {
	public String name;
	public String path;
	public int size;
	public int count;
	public int state;
	public int version;
	public int dataType;
	public int stage;
	public String detail;
	public String errorText;

	public BackupRecord() {
		name = "";
		path = "";
	}
}
