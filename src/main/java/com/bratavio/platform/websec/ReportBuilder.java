package com.bratavio.platform.websec;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.MappedRecordFile;

import java.io.IOException;

/**
 * Builds the details shown on the block pages (URL visited and malware
 * name) and writes report links to the block and fraud pages.
 */
public final class ReportBuilder {
    
    /**
     * These are read when the class loads, so Main.appContext must be set before first use.
     */
    private static final String websitePrefix = Main.appContext.getString(R.string.lbl_ws_prefix_website);
    private static final String virusPrefix = Main.appContext.getString(R.string.lbl_ws_prefix_virus);
    private static final String ellipsis = Main.appContext.getString(R.string.ellipsis);
    /**
     * Caps the text shown on the details page. Example: a 9-character prefix gives 1024 - 9 - 6 =
     * 1009. The virus cap also subtracts the virus prefix and a second "<br />".
     */
    private static final int maxWebsiteLength = 1024 - websitePrefix.length() - "<br />".length();
    private static final int maxVirusReportLength = maxWebsiteLength - virusPrefix.length() - "<br />".length();
    private static final String browsingReportFormat;
    private static final String phishingReportFormat;
    
    /**
     * Report sections of the block and fraud pages.
     */
    private static MappedRecordFile blockReport, fraudReport;
    
    static {
        // construct the report link formats once for both types
        Context ctxt = Main.appContext;
        String reportUrl = ctxt.getString(R.string.url_ws_report);
        String fieldWebsite = ctxt.getString(R.string.url_ws_report_field_website);
        String deviceId = LicenseManager.getInstance().getSecondarySerial();
        
        String value2 = ctxt.getString(R.string.url_ws_report_value2_browsing);
        // After this format, reportUrl must still leave one specifier (written %%s) for the
        // encoded URL that writeBlockReport and writeFraudReport fill in.
        browsingReportFormat = String.format(reportUrl, fieldWebsite, deviceId, value2);
        value2 = ctxt.getString(R.string.url_ws_report_value2_phishing);
        phishingReportFormat = String.format(reportUrl, fieldWebsite, deviceId, value2);
    }
    
    public static final String buildUrlReport(String url) {
        // The length cap counts the HTML-encoded text.
        String rep = TextUtils.htmlEncode(url);
        
        StringBuilder html = new StringBuilder(1024);
        html.append(websitePrefix);
        int maxLen = maxWebsiteLength;
        if(rep.length() > maxLen) {
            // Example: with maxLen 1009 and a 3-character ellipsis, a 1500-character URL keeps
            // 1006 characters plus the ellipsis.
            html.append(rep.substring(0, maxLen - ellipsis.length()));
            html.append(ellipsis);
        } else {
            html.append(rep);
        }
        html.append("<br />");
        return html.toString();
    }
    
    public static final String buildVirusReport(String url, String vn) {
        // A null or empty virus name falls back to the plain URL report.
        if(null == vn || vn.length() <= 0) {
            return buildUrlReport(url);
        }
        String href = TextUtils.htmlEncode(url);
        String threat = TextUtils.htmlEncode(vn);
        
        StringBuilder html = new StringBuilder(1024);
        html.append(websitePrefix);
        // The virus name is never shortened; the URL gets whatever room is left.
        int maxLen = maxVirusReportLength - threat.length();
        if(href.length() > maxLen) {
            html.append(href.substring(0, maxLen - ellipsis.length()));
            html.append(ellipsis);
        } else {
            html.append(href);
        }
        html.append("<br />");
        html.append(virusPrefix);
        html.append(threat);
        html.append("<br />");
        return html.toString();
    }
    
    /**
     * Opens the report sections of the block and fraud pages.
     */
    public static final void createReportPages() {
        Context ctxt = Main.appContext;
        try {
            // These markers differ from the ones BrowserGuard uses in the same files, so the two
            // sections are rewritten independently.
            blockReport = new MappedRecordFile(ctxt.getFileStreamPath("block.html"),
                    "<!--place-holder-report-start-->", "<!--place-holder-report-end-->");
            fraudReport = new MappedRecordFile(ctxt.getFileStreamPath("fraud.html"),
                    "<!--place-holder-report-start-->", "<!--place-holder-report-end-->");
        } catch (IOException e) {
            // ignore
        }
    }
    
    public static final void destroyReportPages() {
        try {
            // Each page is closed on its own, so a failing block close does not skip the fraud
            // close; both fields are set to null in either case.
            blockReport.flushAndClose();
        } catch (Exception e) {
            // ignore
        }
        try {
            fraudReport.flushAndClose();
        } catch (Exception e) {
            // ignore
        }
        blockReport = fraudReport = null;
    }
    
    /**
     * Writes a report link for the URL to the block page.
     * 
     * @param url Blocked URL.
     */
    public static final void writeBlockReport(String url) {
        // The URL is percent-encoded so it fits as one query value in the report link.
        String eurl = Uri.encode(url);
        String report = String.format(browsingReportFormat, eurl);
        if(blockReport != null) {
            blockReport.writeValue(report);
        }
    }
    
    /**
     * Writes a report link for the URL to the fraud page.
     * 
     * @param url Blocked URL.
     */
    public static final void writeFraudReport(String url) {
        String eurl = Uri.encode(url);
        String report = String.format(phishingReportFormat, eurl);
        if(fraudReport != null) {
            fraudReport.writeValue(report);
        }
    }
    
}
