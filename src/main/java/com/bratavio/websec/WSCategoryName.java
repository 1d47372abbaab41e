package com.bratavio.websec;

/**
 * Name of the blocked category found by a URL scan.
 */
public class WSCategoryName {

	public String strCategoryName;
}
