// Stand-in for com.commtouch.sdk.Category of the URL-filter SDK (not available here): one SDK category id of a
// classified URL.
package com.commtouch.sdk;

public class Category {

	/** Id of a URL the SDK has not classified yet. Cturlfsdk never returns it. */
	public static final int CATEGORY_UNKNOWN = 0;

	private final int category;

	Category(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}
}
