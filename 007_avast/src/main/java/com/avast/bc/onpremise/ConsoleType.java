/*
 * Enumerates the two console deployment kinds, each paired with a display name.
 */
package com.avast.bc.onpremise;

/**
 * Console type
 */
public enum ConsoleType {
    ON_PREMISE("On-Premise"),
    CLOUD("Cloud");

    private String type;

    ConsoleType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
