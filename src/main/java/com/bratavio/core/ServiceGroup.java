package com.bratavio.core;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.Notifier;
import com.bratavio.platform.FileChangeWatcher;

/**
 * Notifier that keeps a watcher for each name and runs the watchers only while
 * at least one listener is registered.
 */
public class ServiceGroup extends Notifier {

    private java.util.Vector names;
    private java.util.Vector services;
    private int activeCount;

    /**
     * One watcher per name, created here but not started; the caller's names vector is kept and
     * later grown by add.
     */
    public ServiceGroup(final java.util.Vector names) {
        super();
        this.names = names;
        this.services = new java.util.Vector();
        this.activeCount = 0;
        final int length = this.names.size();
        for (int i = 0; i < length; i++) {
            String name = (String) this.names.elementAt(i);
            this.services.addElement(new FileChangeWatcher(this, name));
        }
    }

    @Override
    public void register(final MessageHandler listener, final int msg) {
        synchronized (this) {
            // The first registration starts every watcher; later registrations only raise the
            // count.
            if (this.activeCount == 0) {
                final int length = this.services.size();
                for (int i = 0; i < length; i++) {
                    ((FileChangeWatcher) this.services.elementAt(i)).startMonitoring();
                }
            }
            this.activeCount++;
        }
        // Registered with the notifier after the lock is released.
        super.register(listener, msg);
    }

    public final void add(final java.lang.String name) {
        synchronized (this) {
            // A name already present is ignored. A new watcher starts at once only while listeners
            // are registered.
            if (!this.names.contains(name)) {
                this.names.addElement(name);
                final FileChangeWatcher fs = new FileChangeWatcher(this, name);
                this.services.addElement(fs);
                if (this.activeCount > 0) {
                    fs.startMonitoring();
                }
            }
        }
    }

    @Override
    public void unregister(final MessageHandler listener, final int msg) {
        super.unregister(listener, msg);
        synchronized (this) {
            // Every call lowers the count; all watchers stop when it returns to zero.
            this.activeCount--;
            if (this.activeCount == 0) {
                final int length = this.services.size();
                for (int i = 0; i < length; i++) {
                    ((FileChangeWatcher) this.services.elementAt(i)).stopMonitoring();
                }
            }
        }
    }
}
