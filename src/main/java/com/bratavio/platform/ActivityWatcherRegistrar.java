package com.bratavio.platform;

/**
 * Base of the app's activity watchers. SDK 35 offers no activity watcher registration, so nothing
 * is registered with the system: the callbacks are called by the app itself.
 */
public abstract
class ActivityWatcherRegistrar {

    public abstract
    void activityResuming(int activity);

    public abstract
    void closingSystemDialogs(String reason);

    /**
     * Mirror of the registration, which does not exist on SDK 35: there is nothing to undo.
     */
    public static
    final
    void unregisterWatcher(ActivityWatcherRegistrar watcher) {
    }
};
