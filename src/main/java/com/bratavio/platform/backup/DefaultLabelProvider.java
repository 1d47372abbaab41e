package com.bratavio.platform.backup;

/**
 * Base label provider; subclasses may override {@link #getLabel()}.
 */
public class DefaultLabelProvider {
    /**
     * @return an empty string
     */
    public String getLabel() {
        // Never null, so callers can use the result without a check.
        return "";
    }
}
