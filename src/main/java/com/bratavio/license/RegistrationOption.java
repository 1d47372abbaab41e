/*
 * Immutable registration choice holding an identifier, a title and a description, all fixed at
 * construction.
 */
package com.bratavio.license;

public final class RegistrationOption {
    private String identifier;
    private String description;
    private String title;

    /**
     * Arguments come in identifier, title, description order, which differs from the order of the
     * field declarations.
     */
    public RegistrationOption(String identifier, String title, String description) {
        this.identifier = identifier;
        this.description = description;
        this.title = title;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    @Override
    public final String toString() {
        // For ("a", "Basic", "Free") this yields RegistrationOption { identifier:a, title:Basic,
        // description:Free }.
        return new StringBuffer()
                .append("RegistrationOption { identifier:")
                .append(identifier).append(", title:")
                .append(title).append(", description:")
                .append(description).append(" }").toString();
    }
}
