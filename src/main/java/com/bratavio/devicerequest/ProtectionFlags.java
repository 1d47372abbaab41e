package com.bratavio.devicerequest;

import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.push.PushUtils;

/**
 * This class models a set of configuration protection policy enforcement flags.
 *
 */
final class ProtectionFlags extends ServerRequest {

    //Slot for key vpOn and value
    private int vpSlot = 0;
    //Slot for key sasrOn and value
    private int sasrSlot = 1;
    //Slot for key saOn and value
    private int saSlot = 2;

    /**
     * Creates the document with its keys only.
     */
    public ProtectionFlags() {
        // Three slots are required for the document
        super(3);
        //Initialize the keys
        initSlots();
    }

    /**
     * Creates the flags with the provided policy values; VP is always reported as OFF.
     *
     * @param sasrOn Whether SASR should be ON
     * @param saOn Whether SA should be ON
     */
    public ProtectionFlags(boolean sasrOn, boolean saOn) {
        super(3);
        initSlots();
        // Only VP is fixed here. SASR and SA follow the arguments.
        values[vpSlot] = PushUtils.boolToFlag(false);
        values[sasrSlot] = PushUtils.boolToFlag(sasrOn);
        values[saSlot] = PushUtils.boolToFlag(saOn);
    }

    /**
    * Initialize keys for the document
    */
    private void initSlots() {
        // Both constructors share this method, so the two ways of building the object always
        // produce the same key layout.
        keys[vpSlot] = "vpOn";
        keys[sasrSlot] = "sasrOn";
        keys[saSlot] = "saOn";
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
     * Returns whether VP is ON.
     *
     * @return true if VP is ON
     */
    public final boolean isVpOn() {
        // The value must be the String written by boolToFlag; any other type throws
        // ClassCastException. The no-arg constructor stores no value in this slot.
        return GcmRegistrar.parseFlag(((String) values[vpSlot]));
    }

    /**
     * Returns whether SA SR is ON.
     *
     * @return true if SA SR is ON
     */
    public final boolean isSasrOn() {
        return GcmRegistrar.parseFlag(((String) values[sasrSlot]));
    }

    /**
     * Returns whether SA is ON.
     *
     * @return true if SA is ON
     */
    public final boolean isSaOn() {
        return GcmRegistrar.parseFlag(((String) values[saSlot]));
    }
}
