package com.bratavio.websec;

/**
 * One web category and the SDK category ids mapped to it.
 */
class WebCategoryMappingEntry {

	int categoryId;

	String name;

	String description;

	int idCount;

	int[] ids;
}
