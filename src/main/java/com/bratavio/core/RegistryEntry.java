package com.bratavio.core;

/**
 * Entry holding a name and a value.
 */
public final class RegistryEntry {

    /**
     * The name is only stored; lookups use the value.
     */
    private String name;
    private String value;

    public RegistryEntry() {
        super();
    }

    public final String getValue() {
        return this.value;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setValue(final String value) {
        this.value = value;
    }
}
