package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.websec.WebSecurityPrefs;

/**
 * Adds a website to the restricted list (DialogManager id 26). Save hands the text to
 * WebSecurityPrefs.addWebsite; a refusal is shown as a toast and the dialog stays, an added
 * website sets RESULT_OK and closes. The list screen checks the 100-entry limit before opening it.
 */
public class UrlDialog extends BaseDialog implements View.OnClickListener, Observer
{
	private final boolean excluded;
	private final String url;
	private EditText urlText;

	/**
	 * editUrl is not used: the dialog only adds. url, when given, fills the field.
	 */
	public UrlDialog(Activity activity, int editUrl, String url)
	{
		this(activity, url, false);
	}

	UrlDialog(Activity activity, String url, boolean excluded)
	{
		super(activity);
		this.url = url;
		this.excluded = excluded;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_add_url);
		((TextView) findViewById(R.id.dlg_add_url_title)).setText(excluded ? R.string.ttl_ws_add_url_to_exclude
				: R.string.ttl_ws_add_url_to_restrict);
		urlText = (EditText) findViewById(R.id.et_dlg_url);
		if (url != null)
			urlText.setText(url);
		findViewById(R.id.btn_dlg_url_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		new WebSecurityPrefs().addWebsite(urlText.getText().toString().trim(), this, excluded);
	}

	@Override
	public void onAttach(ScanResult result)
	{
		UiHelper.showCenteredText(result.getLabel(), Toast.LENGTH_SHORT);
	}

	@Override
	public void onDetach(ScanResult result)
	{
		if (result.getEnabled())
		{
			getActivity().setResult(Activity.RESULT_OK);
			dismiss();
		}
	}
}
