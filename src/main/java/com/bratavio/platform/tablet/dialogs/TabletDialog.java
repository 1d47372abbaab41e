/*
 * Puts each dialog layout inside a shared tablet_dialog frame. setContentView inflates the frame
 * first and then inflates the requested layout into the frame's ViewStub. Both setTitle overloads
 * write to the frame's title TextView instead of the window title.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.widget.ThemedDialog;

public class TabletDialog extends ThemedDialog {

	public TabletDialog(Context context) {
		super(context, R.style.QhTheme_Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.tablet_dialog);
		ViewStub stub = (ViewStub) findViewById(R.id.vsTabDialogContainer);
		stub.setLayoutResource(layoutResID);
		stub.inflate();
	}

	@Override
	public void setTitle(int titleId) {
		// setContentView must run first, because until then the title view does not exist in the
		// dialog.
		TextView title =  (TextView) findViewById(R.id.title);
		title.setText(titleId);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(title);
	}
}
