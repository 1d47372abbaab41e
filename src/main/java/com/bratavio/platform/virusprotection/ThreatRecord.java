/*
 * Holds one threat event for reports, filling inherited BaseReport fields along with its own. The
 * long constructor chains to the short one, then resolves display strings through
 * VirusProtectionStrings and formats the time; records built with the short constructor keep those
 * strings null.
 */
package com.bratavio.platform.virusprotection;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.util.DateUtils;

/**
 * 
 * Details of a threat event
 * 
 */


public final class ThreatRecord extends BaseReport {
    
    private String threatName;
    private String category;
    private String description;

    // formatted time
    private String formattedTime;

    private int type;
    private String path;
    private String hash;
    private int severity;

    public ThreatRecord(int event, long when, String where, long id, int type,
            String path, String hash, int severity,
            VirusProtectionStrings strings) {
        this(when, type, path, hash, severity);
        // Parameters land in differently named inherited fields: event in id, where in version, id
        // in virusDbTimestamp.
        this.id = event;
        this.version = where;
        
        this.virusDbTimestamp = id;
        
        
        // A null strings argument is replaced by a fresh VirusProtectionStrings before the lookups
        // below.
        if (strings == null)
            strings = new VirusProtectionStrings();
        
    
        this.threatName = strings.getEventName(type, severity);
        this.category = strings.getReportName(type);
        this.description = strings.getActionName(type, severity);

        // Formatted once here; getFormattedTime returns this string.
        formattedTime = DateUtils.formatDate(when, 2);

    }

    public ThreatRecord(long when, int type, String path, String hash, int severity) {
        
        // Of the BaseReport fields, only timestamp is set by this constructor.
        this.timestamp = when;
        
        this.type = type;
        this.path = path;
        this.hash = hash;
        this.severity = severity;

    }

    /**
     * 
     * Return the type
     */
    public final int getType() {
        return type;
    }

    /**
     * 
     * 
     * Return path of threat
     */
    public final String getPath() {
        return path;
    }

    /**
     * 
     * 
     * Return hash of file
     */
    public final String getHash() {
        return hash;
    }

    /**
     * 
     * Return severity 
     */
    public final int getSeverity() {
        return severity;
    }

    
    public final String getThreatName() {
        
        return threatName;
    }

    
    public final String getDescription() {
        
        return description;
    }

    /**
     * 
     * Return formatted time
     */
    public final String getFormattedTime() {
        return formattedTime;
    }

}
