/*
 * Holds one update outcome as a report record. statusCode 1, 2 or 3 selects a message and a status
 * label for success, failure or up to date, and any other value gives "None". The start and end
 * fields hold database timestamps from before and after a run. The public strings are detail texts
 * that callers pass in, such as the not-registered or expired reasons UpdateEngine stores. Most
 * static texts are read from resources once, when the class loads; appName comes from UiHelper.
 */
package com.bratavio.scan.ondemand;

import com.bratavio.filescan.BaseReport;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanResources;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;

public final class UpdateStatus extends BaseReport {
    private long startTime;
    private long endTime;
    
    private String statusText;
    private String message;
    private int statusCode;
    
    /**
     * Message texts chosen by statusCode in the constructor.
     */
    private static final String successMessage = ScanResources.getResourceString(R.string.STR_UPDATE_SUCCESSFULL);
    private static final String failedMessage = ScanResources.getResourceString(R.string.STR_UPDATE_FAILED);
    private static final String upToDateText = ScanResources.getResourceString(R.string.STR_UP_TO_DATE);
    
    /**
     * Short status labels chosen alongside the messages.
     */
    private static final String successStatus = ScanResources.getResourceString(R.string.STATUS_UPDATE_SUCCESSFULL);
    private static final String failedStatus = ScanResources.getResourceString(R.string.STATUS_UPDATE_FAILED);
    private static final String upToDateStatus = ScanResources.getResourceString(R.string.STATUS_UP_TO_DATE);
    
    private int code;
    private String detail;
    
    /**
     * Detail texts; UpdateEngine passes these as the detail argument for failed runs.
     */
    public static final String notRegisteredError = ScanResources.getResourceString(R.string.NOT_REGISTERED_ERROR);
    public static final String applicationExpiredError = ScanResources.getResourceString(R.string.APPLICATION_EXPIRED_ERROR);
    public static final String updateEngineError = ScanResources.getResourceString(R.string.UPDATE_ENGINE_ERROR);
    public static final String upToDateMessage = ScanResources.getResourceString(R.string.UP_TO_DATE_MESSAGE);
    public static final String updateNotAvailableMessage = ScanResources.getResourceString(R.string.UPDATE_NOT_AVAILABLE_MESSAGE);
    public static final String appName = UiHelper.getPurchaseStatusMessage();
    public static final String suspendedError = ScanResources.getResourceString(R.string.SUSPENDED_ERROR);
    public static final String networkError = ScanResources.getResourceString(R.string.lbl_update_network_error);
    public static final String wifiError = ScanResources.getResourceString(R.string.lbl_update_wifi_error);
    public static final String mobileNetworkError = ScanResources.getResourceString(R.string.lbl_update_mob_network_error);
    
    /**
     * Date format patterns read from resources.
     */
    public static final String reportDateFormat = ScanResources.getResourceString(R.string.format_date_reports);
    public static final String updateFromDateFormat = ScanResources.getResourceString(R.string.format_date_update_from);
    public static final String updateToDateFormat = ScanResources.getResourceString(R.string.format_date_update_to);
    
    /**
     * timestamp, version and extraValue (as virusDbTimestamp) are stored in the base report, and
     * code is also its id. The startTime and endTime fields hold database timestamps from before
     * and after the update. code is kept apart from statusCode and does not affect the texts.
     */
    public UpdateStatus(int code, int statusCode, long timestamp, long startTime, long endTime, String detail, String version, long extraValue) {
        this.code = code;
        super.id = code;
        super.timestamp = timestamp;
        this.startTime = startTime;
        this.endTime = endTime;
        this.statusCode = statusCode;
        // Example: statusCode 2 sets failedMessage and failedStatus; statusCode 0 gives "None" for
        // both.
        switch(statusCode) {
            case 1:
                this.message = successMessage;
                this.statusText = successStatus;
                break;
            case 2:
                this.message = failedMessage;
                this.statusText = failedStatus;
                break;
            case 3:
                this.message = upToDateText;
                this.statusText = upToDateStatus;
                break;
            default:
                this.message = "None";
                this.statusText = "None";
        }
        this.detail = detail;
        super.version = version;
        super.virusDbTimestamp = extraValue;
    }
    
    public final int getCode() {
        return this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    /**
     * All three formatters use DateUtils style 2.
     */
    public final String formatTimestamp() {
        return DateUtils.formatDate(super.timestamp, 2);
    }
    
    public final String formatStartTime() {
        return DateUtils.formatDate(this.startTime, 2);
    }
    
    public final String formatEndTime() {
        return DateUtils.formatDate(this.endTime, 2);
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Failure reason text, or an empty string for UpdateEngine's success record.
     */
    public final String getDetail() {
        return this.detail;
    }
}
