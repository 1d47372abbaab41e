/*
 * ParseException built with a null message and error offset 0.
 */
package com.bratavio.platform;

import java.text.ParseException;

public final
class SilentParseException extends ParseException {

    @Override
    public final String toString() {
        return super.toString();
    }

    protected SilentParseException() {
        super(null, 0);
    }
}
