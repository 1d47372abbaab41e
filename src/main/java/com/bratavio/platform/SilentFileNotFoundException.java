package com.bratavio.platform;

import java.io.FileNotFoundException;

public final
class SilentFileNotFoundException extends FileNotFoundException {

    /**
     * Returns exactly the superclass text.
     */
    @Override
    public final String toString() {
        return super.toString();
    }
}
