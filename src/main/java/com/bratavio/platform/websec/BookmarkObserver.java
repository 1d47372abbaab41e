package com.bratavio.platform.websec;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.Browser;

import com.bratavio.filescan.MessageHandler;

public final class BookmarkObserver extends ContentObserver
{
    private final ContentResolver resolver;
    private long lastBookmarkDate;
    private final MessageHandler listener;
    
    /**
     * Records the date of the newest existing row, so rows present before construction are never
     * reported by onChange.
     */
    public BookmarkObserver(final Context context, final Handler handler, final MessageHandler listener) {
        super(handler);
        this.resolver = context.getContentResolver();
        this.listener = listener;
        final Bookmark queryLatest = this.queryLatest();
        if (queryLatest != null) {
            this.lastBookmarkDate = queryLatest.getDate();
        }
    }
    
    private Bookmark queryLatest() {
        Bookmark bookmark = null;
        // Rows dated in the future are ignored. Sorting newest first makes the first row the
        // latest one.
        final Cursor query = this.resolver.query(Browser.BOOKMARKS_URI, Bookmark.PROJECTION, "date<=" + System.currentTimeMillis(), null, "date DESC");
        if (query != null) {
            if (!query.moveToFirst()) {
                query.close();
            }
            else {
                // A row that cannot be read is treated as if no row was found.
                try {
                    bookmark = new Bookmark(query);
                }
                catch (Exception ex) {}
                finally {
                    query.close();
                }
            }
        }
        return bookmark;
    }
    
    public final void register() {
        this.resolver.registerContentObserver(Browser.BOOKMARKS_URI, true, this);
    }
    
    public final void unregister() {
        this.resolver.unregisterContentObserver(this);
    }
    
    @Override
    public final boolean deliverSelfNotifications() {
        return false;
    }
    
    @Override
    public final void onChange(final boolean selfChange) {
        final Bookmark queryLatest = this.queryLatest();
        // Only a strictly newer date is reported. The date is advanced before calling the
        // listener, so the same row is not reported twice.
        if (queryLatest != null && queryLatest.getDate() > this.lastBookmarkDate) {
            this.lastBookmarkDate = queryLatest.getDate();
            // A listener result of 1 deletes the row, but only if its bookmark flag is 0.
            if (this.listener.handle(0, queryLatest.getUrl()) == 1) {
                final long id = queryLatest.getId();
                this.resolver.delete(Browser.BOOKMARKS_URI, "bookmark=0 AND _id=" + id, null);
            }
        }
    }
}
