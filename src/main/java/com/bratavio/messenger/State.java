package com.bratavio.messenger;

/**
 * One news update check, carried from call to call: the round and the downloaded index.
 */
public final class State {
    int round;

    Messenger.Index update;
}
