package com.bratavio.core;

import com.bratavio.filescan.MessageHandler;

/**
 * Pairs a message handler with an int value. Equality and hash code come from
 * the handler, so a wrapper also equals the handler itself.
 */
final class KeyWrapper {

    MessageHandler wrapped;
    int hashSeed;

    private KeyWrapper(final MessageHandler wrap, final int hashSeed) {
        super();
        this.wrapped = wrap;
        this.hashSeed = hashSeed;
    }

    KeyWrapper(final MessageHandler wrap, final int hashSeed, final byte unused) {
        this(wrap, hashSeed);
    }

    @Override
    public final boolean equals(final Object that) {
        // True for this same object or for anything the wrapped handler equals; wrapped must be
        // non-null.
        return super.equals(that) || this.wrapped.equals(that);
    }

    @Override
    public final int hashCode() {
        // Uses the handler's hash, so a wrapper and its handler hash alike.
        return this.wrapped.hashCode();
    }
}
