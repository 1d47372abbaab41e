package com.bratavio.platform.ui;

/**
 * Protection status shown in the dashboard's top panel and in the widget. Built by
 * UiHelper.buildStatus.
 */
public final class StatusInfo {
    /** Drawable of the dashboard status icon. */
    public int icon;
    /** Drawable of the widget status icon. */
    public int widgetIcon;
    /** Text of the centre line (tvCenter). */
    public String headline;
    /** Text of the top line (tvTop). */
    public String alternativeHeadline;
    /** Text of the bottom line (tvBottom). */
    public String details;
    /** Status code, 2000 to 2016. */
    public int code;

    /**
     * @return this instance, so that it can be built in one expression
     */
    public final StatusInfo set(int icon, int widgetIcon, String top, String bottom, String center, int code) {
        this.icon = icon;
        this.widgetIcon = widgetIcon;
        this.alternativeHeadline = top;
        this.details = bottom;
        this.headline = center;
        this.code = code;
        return this;
    }
}
