package com.bratavio.filescan;

/**
 * Common part of every stored report: its row id, when it happened, and the program version and
 * virus database date it was written with. Each subclass fills these four fields from its own
 * constructor arguments.
 */
public abstract class BaseReport
{
    protected int id;

    protected long timestamp;

    protected String version;

    protected long virusDbTimestamp;

    /**
     * Set by a detailed report screen before it shows the report; getReportType returns it.
     */
    protected String listTitle;

    public final int getId()
    {
        return id;
    }

    public final int getReportId()
    {
        return id;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public final long getTimeStamp()
    {
        return timestamp;
    }

    public final String getVersion()
    {
        return version;
    }

    public final String getVersionName()
    {
        return version;
    }

    public final String getProductVersion()
    {
        return version;
    }

    public final String getProgramVersion()
    {
        return version;
    }

    public final long getVirusDatabase()
    {
        return virusDbTimestamp;
    }

    public final long getVirusDbTimestamp()
    {
        return virusDbTimestamp;
    }

    public final long getDatabaseDate()
    {
        return virusDbTimestamp;
    }

    public final long getVirusDbDate()
    {
        return virusDbTimestamp;
    }

    /**
     * A report about one file gives that file's path; other reports have none.
     */
    public String getPath()
    {
        return null;
    }

    public final void setListTitle(String title)
    {
        listTitle = title;
    }

    public final void applyListTitle(String title)
    {
        listTitle = title;
    }

    public final String getReportType()
    {
        return listTitle;
    }
}
