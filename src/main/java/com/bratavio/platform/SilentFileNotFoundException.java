package com.bratavio.platform;

/** A settings file that is not there; unchecked, so openers need not declare it. */
public final
class SilentFileNotFoundException extends RuntimeException {

    /**
     * Returns exactly the superclass text.
     */
    @Override
    public final String toString() {
        return super.toString();
    }
}
