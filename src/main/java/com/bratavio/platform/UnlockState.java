package com.bratavio.platform;

/**
 * Set once the block screen has been unlocked with the secret code.
 */
public final class UnlockState {

    public static boolean unlocked;
}
