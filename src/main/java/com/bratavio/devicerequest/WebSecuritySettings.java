package com.bratavio.devicerequest;

import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.push.PushUtils;

/**
 * This class models a set of web security settings as a document.
 *
 */
final class WebSecuritySettings extends ServerRequest {

    //Slot for key wsOn and value
    private int wsSlot = 0;
    //Slot for key bpOn and value
    private int bpSlot = 1;
    //Slot for key ppOn and value
    private int ppSlot = 2;
    //Slot for key wcaList and value
    private int wcaListSlot = 3;
    //Slot for key restWsList and value
    private int restWsListSlot = 4;
    //Slot for key pcOn and value
    private int pcSlot = 5;
    //Slot for key bpWS and value
    private int bpWsSlot = 6;
    //Slot for key ewsList and value
    private int ewsListSlot = 7;

    /**
     * Creates the document with its keys only.
     *
     */
    public WebSecuritySettings() {
        // Eight slots are required for the document
        super(8);
        //Initialize the keys
        initSlots();
    }

    /**
     * Creates the settings with the provided values. When all switches are OFF only
     * web security itself is reported, as OFF.
     *
     * @param bp Scan incoming URL is indicated as ON/OFF
     * @param pp Check for phishing URL is indicated as ON/OFF
     * @param pc Parental control is indicated as ON/OFF
     * @param isBpWSOn Check against web site is indicated as ON/OFF
     * @param wcaList List of blocked website categories
     * @param restWsList List of blocked web sites
     * @param ewsList List of excluded web sites
     */
    public WebSecuritySettings(boolean bp, boolean pp, boolean pc, boolean isBpWSOn,
            String[] wcaList, String[] restWsList, String[] ewsList) {
        super(8);
        initSlots();
        // With all four switches off, only wsOn is stored. The three lists are dropped even when
        // given, and the other slots get no value.
        if (!bp && !pp && !isBpWSOn && !pc) {
            values[wsSlot] = PushUtils.boolToFlag(false);
        } else {
            // Any single switch being on reports web security as on and stores every switch and
            // list.
            values[wsSlot] = PushUtils.boolToFlag(true);
            values[bpSlot] = PushUtils.boolToFlag(bp);
            values[ppSlot] = PushUtils.boolToFlag(pp);
            values[pcSlot] = PushUtils.boolToFlag(pc);
            values[bpWsSlot] = PushUtils.boolToFlag(isBpWSOn);
            // The arrays are stored by reference. Later changes by the caller show up in this
            // document.
            values[wcaListSlot] = wcaList;
            values[restWsListSlot] = restWsList;
            values[ewsListSlot] = ewsList;
        }
    }

    /**
    * Initialize keys for the document
    */
    private void initSlots() {
        // Keys are placed by slot index, not by the order of these lines, so changing a slot
        // number moves its key and its value together.
        keys[wsSlot] = "wsOn";
        keys[bpSlot] = "bpOn";
        keys[ppSlot] = "ppOn";
        keys[pcSlot] = "pcOn";
        keys[bpWsSlot] = "bpWS";
        keys[wcaListSlot] = "wcaList";
        keys[restWsListSlot] = "restWsList";
        keys[ewsListSlot] = "ewsList";
    }

    /**
    * Get the corresponding url for this request
    *
    * @return null
    */
    @Override
    protected final String getUrl() {
        // The document has no endpoint of its own.
        return null;
    }

    /**
     * Returns whether Scan incoming URL is ON.
     *
     * @return true if Scan incoming URL is ON
     */
    public final boolean isBpOn() {
        // After construction with every switch off, this slot and the other switch slots hold no
        // stored value.
        return GcmRegistrar.parseFlag(((String) values[bpSlot]));
    }

    /**
     * Returns whether Check for phishing URL is ON.
     *
     * @return true if Check for phishing URL is ON
     */
    public final boolean isPpOn() {
        return GcmRegistrar.parseFlag(((String) values[ppSlot]));
    }

    /**
     * Returns whether Parental control is ON.
     *
     * @return true if Parental control is ON
     */
    public final boolean isPcOn() {
        return GcmRegistrar.parseFlag(((String) values[pcSlot]));
    }

    /**
     * Returns whether Check against web site is ON.
     *
     * @return true if Check against web site is ON
     */
    public final boolean isBpWs() {
        return GcmRegistrar.parseFlag(((String) values[bpWsSlot]));
    }

    /**
     * Returns list of filtered website categories.
     *
     * @return String array of filtered website categories
     */
    public final String[] getWcaList() {
        // Returns the stored array itself, so changing it changes the document.
        return ((String[]) values[wcaListSlot]);
    }

    /**
     * Returns list of blocked website.
     *
     * @return String array of blocked websites
     */
    public final String[] getRestWsList() {
        return ((String[]) values[restWsListSlot]);
    }

    /**
     * Returns list of excluded website.
     *
     * @return String array of  excluded websites
     */
    public final String[] getEwsList() {
        return ((String[]) values[ewsListSlot]);
    }
}
