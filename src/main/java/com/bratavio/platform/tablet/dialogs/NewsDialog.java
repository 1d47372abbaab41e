/*
 * Shows the stored news message in a dialog over an activity and finishes that activity when the
 * user leaves, either with Back or by opening the message's first link in ScrBrowser. Both exits
 * run the helper callback, when one is set, before finishing.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.tablet.activities.ScrBrowser;
import com.bratavio.platform.components.tablet.activities.helper.ActionCallback;
import com.bratavio.platform.market.R;
import com.bratavio.platform.news.NewsFacade;

/**
 * Dialog that shows the current news message with a button to read more in the browser.
 */
public final class NewsDialog extends TabletDialog implements View.OnClickListener {

	private NewsFacade newsManager = null;

	private Activity activity = null;

	private ActionCallback helper;

	public NewsDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		newsManager = new NewsFacade();
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		if (helper != null) {
			helper.execute();
		}
		activity.finish();
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_read_more:
			// Opening the link cancels the status notification with id 18 and marks the news as
			// visited before the browser starts.
			StatusNotifier.cancelNotification(18);
			NewsFacade newsFacade = new NewsFacade();
			newsFacade.setNewsVisited(true);
			final Intent intent = new Intent(activity, ScrBrowser.class);
			// Only the first of the message's links is passed, under the extra key URL.
			intent.putExtra("URL", newsManager.getNews().getMessageLinks()[0]);
			activity.startActivity(intent);
			if (helper != null) {
				helper.execute();
			}
			activity.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// The message label is filled from the facade made in the constructor, and the read-more
		// button reports to onClick, which dispatches by view id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_dlg_news_update);
		final TextView messageLabel = (TextView) this.findViewById(R.id.tv_dlg_news_message);
		messageLabel.setText(newsManager.getNews().getMessage());
		((Button) this.findViewById(R.id.btn_read_more)).setOnClickListener(this);
		setTitle(R.string.ttl_dlg_news_alert);

	}
}
