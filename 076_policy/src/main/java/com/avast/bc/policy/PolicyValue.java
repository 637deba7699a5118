/*
 * Common base for policy values: each one carries a path and an optional platform, both fixed at
 * construction and read through final accessors.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;

public abstract class PolicyValue {

    private final PolicyValuePath path;
    private final StationPlatform platform;

    public PolicyValue(final PolicyValuePath path, final StationPlatform platform) {
        this.path = path;
        this.platform = platform;
    }

    public final PolicyValuePath path() {
        return path;
    }

    public final StationPlatform platform() {
        return platform;
    }

    /**
     * A null platform is the only case reported as absent.
     */
    public final boolean hasPlatform() {
        return platform != null;
    }

}
