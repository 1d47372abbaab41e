/**
 * The app's news library: the news shipped with the app and its updates from the news server.
 *
 * <h2>News folder</h2>
 * {@code news.idx} is the index of the installed news; {@code assets/news/} ships the first one
 * with its message file. An index is UTF-8 text, one {@code name=value} a line ({@code #} starts
 * a comment):
 * <pre>
 * version=2                    whole number; a higher one is newer
 * show=prompt                  prompt (dialog and notification), notify (notification) or none
 * message=news2.txt            the file in the same folder that holds the message text
 * link=news2.html              one line per link, at least one; "read more" opens the first
 * showall=index.html           optional: the page with all news
 * </pre>
 * A link without {@code ://} is a file of the news server: it is put after the first messenger
 * URL of LinkInfo ({@code <engineDir>/links.txt}). An index without a whole version, a message
 * file or a link is unreadable.
 *
 * <h2>Update</h2>
 * The news server holds {@code update.idx} (an index as above) and the message file it names.
 * {@link com.bratavio.messenger.Messenger#getFileNamesToDownload} names {@code update.idx} first
 * (deleting an old copy), then the message file of the downloaded index;
 * {@link com.bratavio.messenger.Messenger#isNewsUpdateAvailable} reads the downloaded index and
 * compares its version with the installed one; {@link com.bratavio.messenger.Messenger#updateNews}
 * checks that the message file arrived and renames {@code update.idx} to {@code news.idx}.
 *
 * <h2>Status codes</h2>
 * {@link com.bratavio.messenger.MessengerStatusCode}: 1 done, 2 no index, 3 unreadable index or
 * message, 4 no newer news downloaded.
 */
package com.bratavio.messenger;
