/*
 * Immutable value pairing a feature name with its on/off state. Both fields are set once in the
 * constructor. Equality and hashing use the pair, so two statuses for the same name with different
 * states are distinct.
 */
package com.avast.bc.featuretoggles.companyfeature;

import java.util.Objects;

/**
 * Whether a named business feature is enabled for a company.
 */
public final class CompanyFeatureStatus {

    private final String name;

    private final boolean enabled;

    public CompanyFeatureStatus(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompanyFeatureStatus that = (CompanyFeatureStatus) o;
        // A null name is allowed and equals only another null name.
        return enabled == that.enabled && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, enabled);
    }

    @Override
    public String toString() {
        return "CompanyFeatureStatus{name='" + name + "', enabled=" + enabled + '}';
    }
}
