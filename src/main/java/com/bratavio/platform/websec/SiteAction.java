package com.bratavio.platform.websec;

/**
 * The tasks send these ordinals as ScanResult codes, so reordering changes the codes observers
 * see.
 */
public enum SiteAction {
	/**
	 * Action type constant meaning that the event pertains to loading of the
	 * website categories.
	 */
	LOAD,
	/**
	 * Action type constant meaning that the event pertains to addition of a new
	 * website to the excluded or restricted website list.
	 */
	ADD,
	/**
	 * Action type constant meaning that the event pertains to removal of existing
	 * websites from the excluded or restricted website list.
	 */
	REMOVE
}
