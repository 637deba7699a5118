/*
 * Immutable holder pairing an overrideStatus flag with a collection of AvComponent entries.
 */
package com.avast.bc.avm.model;

import java.util.Collection;

public class AvComponents {

    private final boolean overrideStatus;

    private final Collection<AvComponent> components;

    public AvComponents(boolean overrideStatus,
                        Collection<AvComponent> components) {
        this.overrideStatus = overrideStatus;
        // The collection reference is stored as given, so changes the caller makes through it show
        // through getComponents.
        this.components = components;
    }

    public boolean isOverrideStatus() {
        return overrideStatus;
    }

    public Collection<AvComponent> getComponents() {
        return components;
    }
}
