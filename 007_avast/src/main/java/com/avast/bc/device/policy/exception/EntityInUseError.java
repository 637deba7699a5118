/*
 * Immutable error payload read from JSON through the annotated constructors. Both levels ignore
 * unknown properties, and both replace a missing part with an empty one. As a result, getDetails()
 * and getDetails().getDeviceIds() never return null.
 */
package com.avast.bc.device.policy.exception;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * Error answered by a service when an entity cannot be deleted because it is still in use: a
 * message and the details naming the devices that still use it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityInUseError {

    /**
     * message may be null; unlike details it is not replaced.
     */
    private final String message;
    private final Details details;

    @JsonCreator
    public EntityInUseError(@JsonProperty("message") String message, @JsonProperty("details") Details details) {
        this.message = message;
        // A missing details object becomes Details built with a null set, which that constructor
        // turns into an empty set.
        this.details = details == null ? new Details(null) : details;
    }

    public String getMessage() {
        return message;
    }

    public Details getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("message", message)
                .add("details", details)
                .toString();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Details {

        private final Set<UUID> deviceIds;

        @JsonCreator
        public Details(@JsonProperty("deviceIds") Set<UUID> deviceIds) {
            // A given set is kept as the same reference, not copied; an absent deviceIds property
            // gives the immutable empty set.
            this.deviceIds = deviceIds == null ? Collections.emptySet() : deviceIds;
        }

        public Set<UUID> getDeviceIds() {
            return deviceIds;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("deviceIds", deviceIds)
                    .toString();
        }
    }
}
