package com.bratavio.platform.news;

import com.bratavio.filescan.Notifier;

/**
 * Notifier for the events raised by the news module.
 *
 */
public final class NewsEvents extends Notifier {
	/**
	 * Created eagerly. The private constructor makes getInstance the only access.
	 */
	private final static NewsEvents instance = new NewsEvents();

	public static final NewsEvents getInstance() {
		return instance;
	}

	private NewsEvents() {
	}
}
