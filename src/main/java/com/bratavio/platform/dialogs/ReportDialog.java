package com.bratavio.platform.dialogs;

import android.app.Activity;

/**
 * Adds a website to the exclusion list (DialogManager id 25); otherwise the same as UrlDialog.
 */
public final class ReportDialog extends UrlDialog
{
	public ReportDialog(Activity activity, int editUrl, String url)
	{
		super(activity, url, true);
	}
}
