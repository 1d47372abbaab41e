/*
 * Walks folder trees breadth first on a worker thread and hands each readable file to a consumer
 * queue. It uses its own LinkedQueue of pending directories. Unreadable files go to the
 * overridable onFile hook. Paths registered with markVisited beforehand are skipped along with
 * everything under them. stop() clears the running flag, which every loop checks, so a walk can
 * end early.
 */
package com.bratavio.filescan;

import com.bratavio.platform.util.FileEntry;

import java.util.Hashtable;

public class FileLister implements Runnable {
	private Queue listener;
	private String[] roots;
	private volatile boolean running;
	private Hashtable visited;

	public FileLister(Queue new_listener, String root) {
		this(new_listener, new String[] { root });
	}

	/**
	 * 
	 * @param new_listener
	 *            FileEntry elements enqueued here, followed by null when done
	 * @param roots
	 *            root folders to start listening
	 */
	public FileLister(Queue new_listener, String[] roots) {
		this(new_listener, roots, new Hashtable());
	}

	private FileLister(Queue listener, String[] roots, Hashtable visitCache) {
		this.listener = listener;
		this.roots = roots;
		this.visited = visitCache;
	}

	/**
	 * Does nothing here. A subclass can override it to collect files that exist but cannot be
	 * read.
	 */
	public void onFile(FileEntry file) {
		// ignore unreadable files
	}

	/**
	 * Only callers fill this table; run() never adds to it. It must be called before the walk
	 * reaches a path for that path to be skipped.
	 */
	public final void markVisited(String folder) {
		visited.put(folder, folder);
	}

	private Object lock = new Object();
	private Thread worker;

	public final synchronized void stop() {
		if (running) {
			synchronized (lock) {
				running = false;
			}
			worker = null;
		}
	}

	@Override
	public void run() {
		// Raises the flag under lock and notifies, so a thread waiting on lock can wake once the
		// walk has begun.
		synchronized (lock) {
			running = true;
			lock.notify();
		}
		try {
			Queue q = new LinkedQueue();
			for (int i = 0; running && i < roots.length; ++i) {
				q.enqueue(new FileEntry(roots[i]));
				while (running && !q.isEmpty()) {
					try {
						FileEntry direntry = (FileEntry) q.dequeue();
						String list[] = direntry.list();
						// An entry that cannot be listed yields null and is skipped, as are plain
						// files that were queued as roots.
						if (list == null)
							continue;
						for (int j = 0; running && j < list.length; ++j) {
							try {
								String tpath = FileEntry.joinPath(
										direntry.getPath(), list[j]);
								if (!visited.containsKey(tpath)) {
									FileEntry entry = new FileEntry(tpath);
									if (entry.isDirectory()) {
										q.enqueue(entry);
									} else {
										if (entry.canRead()) {
											listener.enqueue(entry);
										} else {
											this.onFile(entry);
										}
									}
								}
							} catch (Exception e) {
								// A failure on one entry is logged and the walk moves on to the
								// next name in the same folder.
								Logger.log("VP", 1, "listFiles()"+ e.toString());
							}
						}
					} catch (Exception e) {
						Logger.log("VP", 1, "listFiles()1"+e.toString());
						// A failure while dequeuing or listing abandons the rest of the current
						// root and moves on to the next root.
						break;
					}
				}
			}
			// The null end marker is sent even after stop(), so a consumer can wait for it. It is
			// not sent if the outer try fails.
			listener.enqueue(null);
		} catch (Exception e) {
			Logger.log("VP", 1, "run()"+e.toString());
		}
		stop();
	}
}
