package com.bratavio.virusprotection;

import com.bratavio.scan.ondemand.ScanItem;

/**
 * A copy of a ScanItem that also carries the id of its report
 * database record.
 */

final class ThreatEntry extends ScanItem
{
    /**
     * Unique identifier for the alert entry corresponding to this
     * threat (as returned by ReportDatabase.insertReportAndGetId)
     */
    public int alertId;

    /**
     * Copies the item's path, flags, size, status and tag. alertId links later report updates to
     * the record inserted for this threat.
     */
    public ThreatEntry(ScanItem item, int id)
    {
        super(item, item.getPath(), item.getFlags(),
              item.getSize2(), item.getStatus(), item.getTag());
        alertId = id;
    }
}
