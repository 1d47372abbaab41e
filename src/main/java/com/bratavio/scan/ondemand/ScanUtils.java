/*
 * Helpers that pair each scan root with its own blocking priority queue, and that build one
 * counting file lister per pair, all sharing one ScanTotals.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.filescan.BlockingPriorityQueue;
import com.bratavio.filescan.FileLister;

public final class ScanUtils
{

    /**
     * Linear search by exact string equality; returns the first matching index, or -1 when nothing
     * matches or the array is empty.
     */
    public static final int indexOf(RootQueuePair[] arr, String needle)
    {
        int r = -1;

        for ( int i = 0; i < arr.length; i++ )
        {
            String root = arr[i].getRoot();
            if ( root.equals(needle) )
            {
                r = i;
                break;
            }
        }

        return r;
    }

    public static final RootQueuePair[] createGroups(String[] arr)
    {
            int n = arr.length;
            RootQueuePair[] groups = new RootQueuePair[n];

            for ( int i = 0; i < n; i++ )
            {
                groups[i] = new RootQueuePair(arr[i], new BlockingPriorityQueue());
            }
        return groups;
    }

    public static final FileLister[] createTasks(RootQueuePair[] directories, String path, ScanTotals counter)
    {
            int n = directories.length;
            CountingScanTask[] scanners = new CountingScanTask[n];
            RootQueuePair[] arr = directories;

            for ( int i = 0; i < n; i++ )
            {
                RootQueuePair pair = arr[i];
                String root = pair.getRoot();
                // A root that is a string prefix of path gets a task with roots {path, root}, and
                // markVisited is called on path. For example, path /sdcard/Download under root
                // /sdcard gives roots {/sdcard/Download, /sdcard}. Any other root gets a task for
                // that root alone.
                if ( path.startsWith(root) )
                {
                    String roots[] = {path, root};
                    scanners[i] = new CountingScanTask(pair.getQueue(), roots, counter);
                    scanners[i].markVisited(path);
                }
                else
                {
                    scanners[i] = new CountingScanTask(pair.getQueue(), directories[i].getRoot(), counter);
                }
            }

        return scanners;
    }

}
