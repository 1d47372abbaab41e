package com.bratavio.platform;

import android.app.IActivityWatcher;
import android.util.Log;

/**
 * The constructor registers each instance with the hidden system activity watcher API through
 * reflection. A failure is only logged, so an instance can exist without ever getting callbacks.
 */
public abstract
class ActivityWatcherRegistrar extends android.app.a_2 {

    public
    ActivityWatcherRegistrar() {
        try {
            Object manager;
            manager = Class.forName("android.app.ActivityManagerNative").getDeclaredMethod("getDefault").invoke(null);
            manager.getClass()
                    .getDeclaredMethod("registerActivityWatcher", IActivityWatcher.class)
                    .invoke(manager, (Object)this);
        }
        catch (Exception e) {
            Log.w("Mobsec", Log.getStackTraceString(e));
        }
    }

    /**
     * Mirror of the constructor's registration. Failures are logged, not thrown.
     */
    public static
    final
    void unregisterWatcher(ActivityWatcherRegistrar watcher) {
        try {
            Object manager;
            manager = Class.forName("android.app.ActivityManagerNative").getDeclaredMethod("getDefault").invoke(null);
            manager.getClass()
                    .getDeclaredMethod("unregisterActivityWatcher", IActivityWatcher.class)
                    .invoke(manager, (Object)watcher);
        }
        catch (Exception e) {
            Log.w("Mobsec", Log.getStackTraceString(e));
        }
    }

    /**
     * Unregisters when the object is finalized, before the superclass finalizer runs.
     */
    @Override
    protected
    void finalize() throws Throwable {
        unregisterWatcher(this);
        super.finalize();
    }
};
