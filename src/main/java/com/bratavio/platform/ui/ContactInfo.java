package com.bratavio.platform.ui;

/**
 * Class encapsulating the information associated with contact methods.
 * Determines the nature of the contact action to be performed.
 */
public final class ContactInfo {
    /**
     * Public mutable fields with no checks; any may be null, and type tells callers which kind of
     * action link is for.
     */
    public String title;
    public String summary;
    public ContactType type;
    public String link;

    /**
     * Create an instance of ContactInfo.
     * 
     * @param title String
     * @param summary String
     * @param type ContactType
     * @param link String
     */
    public ContactInfo(String title, String summary, ContactType type,
                    String link) {
        this.title = title;
        this.summary = summary;
        this.type = type;
        this.link = link;
    }
}
