/*
 * Watches a directory tree through one child observer per directory, held in two parallel lists
 * that share slot numbers. buildWatchTree must run first: it creates those lists and the lock,
 * then walks breadth-first from rootPath, adding an observer per directory and reporting plain
 * files through onPathEvent. A move takes two calls: beginMove records the source path, and
 * completeMove either rewrites the watched paths under it or, with no source recorded, watches the
 * arriving tree. Slots released by recycleSlot are chained through their stopped observers, and
 * addWatcher reuses them before the lists grow.
 */
package com.bratavio.platform.util;

import android.os.FileObserver;

import com.bratavio.filescan.LinkedQueue;

import java.io.File;
import java.util.ArrayList;

public abstract class FileWatcher extends FileObserver {

    /**
     * Kept parallel with paths: slot i in both lists belongs to the same directory. A recycled
     * slot keeps its stopped observer, whose watchIndex field links to the next free slot.
     */
    ArrayList watchers;

    ArrayList paths;

    /**
     * Monitor for the slot and move bookkeeping; only buildWatchTree creates it, so addWatcher and
     * the move helpers must not run before that.
     */
    Object lock;

    // head of the chain of recycled watcher slots, -1 when there is none
    int freeSlot;

    // source path of a move whose destination has not arrived yet
    volatile String pendingMovePath;

    String rootPath;

    int eventMask;

    boolean watching;

    Object startLock;

    Object stopLock;

    public FileWatcher(String path) {
        super(path, 4264);

        rootPath = path;
        eventMask = 4264;
        watching = false;

        startLock = new Object();
        stopLock = new Object();
    }

    static String pathAt(FileWatcher watcher, int index) {
        ArrayList paths = watcher.paths;
        return paths != null && index >= 0 && index < paths.size() ? (String) paths.get(index) : null;
    }

    /**
     * A separator is added only when dirPath lacks a trailing slash: joinPath("/sd", "a") and
     * joinPath("/sd/", "a") both give "/sd/a", and a null filename returns dirPath unchanged.
     */
    public final static String joinPath(String dirPath, String filename) {
        StringBuilder path = new StringBuilder(dirPath);
        if (filename != null) {
            if (!dirPath.endsWith("/"))
                path.append('/');
            path.append(filename);
        }
        return path.toString();
    }

    /**
     * Pushes the slot onto the free chain: with freeSlot at -1, recycling slot 3 stores -1 in that
     * observer's watchIndex and sets freeSlot to 3, then stops the observer.
     */
    private void recycleSlot(FileEventObserver observer) {
        synchronized (lock) {
            int oldIndex = observer.watchIndex;
            observer.watchIndex = freeSlot;
            freeSlot = oldIndex;
            observer.stopWatching();
        }
    }

    static void recycleSlot(FileWatcher watcher, FileEventObserver observer) {
        watcher.recycleSlot(observer);
    }

    static void addWatcher(FileWatcher watcher, String path) {
        watcher.addWatcher(path);
    }

    private void addWatcher(String path) {
        synchronized (lock) {
            FileEventObserver watcher = null;

            // With no free slot the observer is appended, so its index equals the old size.
            // Otherwise the chain head is popped: if slot 3 is the head and links to -1, the new
            // observer takes slot 3 and freeSlot becomes -1.
            if (freeSlot < 0) {
                int size = watchers.size();
                watcher = new FileEventObserver(this, size, path);
                watchers.add(size, watcher);
                paths.add(size, path);
            } else {
                int size = freeSlot;
                freeSlot = ((FileEventObserver) watchers.get(freeSlot)).watchIndex;
                watcher = new FileEventObserver(this, size, path);
                watchers.set(size, watcher);
                paths.set(size, path);
            }
            watcher.startWatching();
        }
    }

    static String clearPendingMove(FileWatcher watcher) {
        watcher.pendingMovePath = null;
        return null;
    }

    // Remembers the source of a move, releasing the watcher of an earlier unfinished one.
    static void beginMove(FileWatcher watcher, String path) {
        synchronized (watcher.lock) {
            // If an earlier source is still pending, the slot holding its first matching path is
            // recycled before the new source replaces it.
            if (watcher.pendingMovePath != null) {
                int index = watcher.paths.indexOf(watcher.pendingMovePath);
                if (index >= 0)
                    watcher.recycleSlot((FileEventObserver) watcher.watchers.get(index));
            }
            watcher.pendingMovePath = path;
        }
    }

    // Watches a path moved in from outside, or renames the watched paths of the pending move.
    static void completeMove(FileWatcher watcher, String path) {
        synchronized (watcher.lock) {
            if (watcher.pendingMovePath == null) {
                watcher.addWatcher(path);
                watchSubdirectories(watcher, new File(path));
            } else {
                String from = watcher.pendingMovePath;
                for (int i = 0; i < watcher.paths.size(); i++) {
                    String current = (String) watcher.paths.get(i);
                    // Matches the source and everything below it: joinPath(from, "") appends the
                    // slash, so "/r/a" matches "/r/a/x" but not "/r/ab", and "/r/a/x" becomes
                    // "/r/b/x" when path is "/r/b".
                    if (current != null && (current.equals(from) || current.startsWith(joinPath(from, "")))) {
                        String renamed = path + current.substring(from.length());
                        watcher.paths.set(i, renamed);
                    }
                }
                watcher.pendingMovePath = null;
            }
        }
    }

    // Watches every readable directory below dir.
    private static void watchSubdirectories(FileWatcher watcher, File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.canRead() && child.isDirectory()) {
                    watcher.addWatcher(child.getAbsolutePath());
                    watchSubdirectories(watcher, child);
                }
            }
        }
    }

    // Walks the tree below the root path, watching every readable directory.
    static void buildWatchTree(FileWatcher watcher) {
        watcher.watchers = new ArrayList<>();
        watcher.paths = new ArrayList<>();
        watcher.lock = new Object();
        watcher.freeSlot = -1;
        // Breadth-first queue: each directory gets its observer before its children are listed,
        // and a null from dequeue ends the walk.
        LinkedQueue pending = new LinkedQueue();
        pending.enqueue(new File(watcher.rootPath));
        while (watcher.watching) {
            File dir = (File) pending.dequeue();
            if (dir == null) {
                break;
            }
            watcher.addWatcher(dir.getAbsolutePath());
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; watcher.watching && i < files.length; i++) {
                    File child = files[i];
                    if (child.canRead()) {
                        if (child.isDirectory()) {
                            pending.enqueue(child);
                        } else if ((watcher.eventMask & 0x1000) != 0) {
                            watcher.onPathEvent(4096, child.getAbsolutePath(), null);
                        }
                    }
                }
            }
        }
    }

    static void releaseWatchers(FileWatcher watcher) {
        for (FileEventObserver observer : (ArrayList<FileEventObserver>) watcher.watchers) {
            observer.stopWatching();
        }
        watcher.watchers = null;
        watcher.paths = null;
        System.gc();
    }

    public abstract void onPathEvent(int event, String pathFrom,
            String pathTo);

    public final String getRootPath() {
        return rootPath;
    }

    /**
     * Events on the root observer's own watch are dropped; subclasses receive notifications
     * through onPathEvent.
     */
    @Deprecated
    @Override
    public final void onEvent(int event, String path) {
        // intentionally empty
    }

    @Override
    public synchronized void startWatching() {
        if (!watching) {
            watching = true;
            // startLock is held from before the helper thread starts until wait releases it, so
            // that thread's notify cannot be missed; an interrupt ends the wait early and is
            // swallowed.
            synchronized (startLock) {
                new ObserverNotifyThread(this).start();
                try {
                    startLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    @Override
    public synchronized void stopWatching() {
        if (watching) {
            // watching is cleared before the helper starts, so a walk in progress stops at its
            // next check.
            watching = false;
            synchronized (startLock) {
                new ObserverYieldThread(this).start();
                try {
                    startLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
