package com.bratavio.core.license;

/**
 * Keeps whether the phone is blocked, as AntitheftSettings.setPhoneBlocked last told it.
 */
public final class BlockStateManager {

    private static BlockStateManager instance;

    private boolean blocked;

    public static synchronized BlockStateManager getInstance() {
        if (instance == null) {
            instance = new BlockStateManager();
        }
        return instance;
    }

    public void setBlocked(boolean on) {
        blocked = on;
    }
}
