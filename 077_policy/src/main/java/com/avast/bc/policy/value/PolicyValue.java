/*
 * Holds the five fields shared by each subclass: path, platform, origin, brand and state. They are
 * set once through the constructor and read through accessors. The constructor checks none of
 * them, so each may be null; the only checks are in the subclasses' builders.
 */
package com.avast.bc.policy.value;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

public abstract class PolicyValue {

    private final PolicyValuePath path;
    private final StationPlatform platform;
    private final CompanyOrigin origin;
    private final Brand brand;
    private final PolicyValueState state;

    public PolicyValue(CompanyOrigin origin, Brand brand, PolicyValuePath path, StationPlatform platform, PolicyValueState state) {
        this.path = path;
        this.platform = platform;
        this.origin = origin;
        this.brand = brand;
        this.state = state;
    }

    public final PolicyValuePath path() {
        return path;
    }

    public final StationPlatform platform() {
        return platform;
    }

    public final boolean hasPlatform() {
        return platform != null;
    }

    public final CompanyOrigin origin() {
        return origin;
    }

    public final Brand brand() {
        return brand;
    }

    public PolicyValueState state() {
        return state;
    }

    /**
     * With a null state, both isDefault and isChanged return false.
     */
    public boolean isDefault() {
        return state != null && state == PolicyValueState.DEFAULT;
    }

    public boolean isChanged() {
        return state != null && state == PolicyValueState.CHANGED;
    }
}
