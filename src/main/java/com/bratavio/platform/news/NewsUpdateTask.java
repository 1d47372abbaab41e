package com.bratavio.platform.news;

import android.os.AsyncTask;

import com.bratavio.messenger.News;

/**
 * Runs the news check away from the main thread. The result is the News returned by
 * checkForNewsUpdate, or null.
 */
public final class NewsUpdateTask extends AsyncTask<Object, Object, Object> {
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// Only checks once a check has been started by NewsUpdateChecker.
		if (NewsUpdateChecker.isChecking()) {
			return NewsDownloader.checkForNewsUpdate();
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		// A non-null result means the news was updated or a refresh was requested, so the news is
		// marked unvisited on the main thread.
		News news = (News)result;
		if(news != null)
			new NewsFacade().setNewsVisited(false);
	}
	
}
