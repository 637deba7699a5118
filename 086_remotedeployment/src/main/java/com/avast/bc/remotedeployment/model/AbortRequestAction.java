/*
 * Lists the actions an abort request can ask for, each paired with a string form, and maps
 * incoming text back to a constant.
 */
package com.avast.bc.remotedeployment.model;

import java.util.stream.Stream;

public enum AbortRequestAction {
    UNKNOWN("UNKNOWN"), CURRENT_STEP_ABORT("CURRENT_STEP_ABORT"), DEPLOYMENT_ABORT("DEPLOYMENT_ABORT"), DEPLOYMENT_FINISH("DEPLOYMENT_FINISH");

    private String string;

    private AbortRequestAction(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    /**
     * Null, empty or unmatched text gives UNKNOWN. Matching ignores case, so "deployment_abort"
     * yields DEPLOYMENT_ABORT.
     */
    public static AbortRequestAction fromString(String value) {
        if (value == null || value.isEmpty()) {
            return UNKNOWN;
        }

        return Stream.of(values())
                .filter(f -> f.string.equalsIgnoreCase(value))
                .findFirst()
                .orElse(UNKNOWN);
    }
}
