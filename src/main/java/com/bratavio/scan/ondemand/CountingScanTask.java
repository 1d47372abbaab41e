/*
 * Lists files like its parent FileLister, and also adds each file's size on disk to a ScanTotals
 * counter that ScanUtils.createTasks shares across all its tasks.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.filescan.FileLister;
import com.bratavio.filescan.Queue;
import com.bratavio.platform.util.FileEntry;

final class CountingScanTask extends FileLister
{

   private ScanTotals counter;

   public CountingScanTask(Queue out, String root, ScanTotals counter)
   {
       super(out, root);
       this.counter = counter;
   }

   public CountingScanTask(Queue out, String[] roots, ScanTotals counter)
   {
       super(out, roots);
       this.counter = counter;
   }

   @Override
   public final void onFile(FileEntry file)
   {
       super.onFile(file);
       // Runs after the inherited handling of the same file.
       counter.totalSizeOnDisk += file.getSizeOnDisk();
   }

}
