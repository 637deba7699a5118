/*
 * Jackson bean with a single snake_case flag.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * Whether the device support display is enabled.
 */
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class SupportDisplaySetting {
    /**
     * A Boolean, not a boolean, so a missing enabled property stays null, not false.
     */
    private Boolean enabled;

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
