/*
 * Base class that keeps the station platform shared by task parameter classes and defines equality
 * on that platform.
 */
package com.avast.bc.policy.tasks.core.model.client.parameter;

import com.avast.bc.common.model.db.StationPlatform;
import com.google.common.base.Objects;

@SuppressWarnings("WeakerAccess")
public abstract class TaskParametersAbstract implements TaskParameters {
    private StationPlatform platform;

    protected TaskParametersAbstract() {
    }

    protected TaskParametersAbstract(final StationPlatform platform) {
        this.platform = platform;
    }

    @Override
    public StationPlatform getPlatform() {
        return platform;
    }

    @Override
    public void setPlatform(final StationPlatform platform) {
        this.platform = platform;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(platform);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check means an object never equals one of a different subclass, even
        // with the same platform. Subclasses call this first and then compare their own fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final TaskParametersAbstract other = (TaskParametersAbstract) obj;
        return Objects.equal(platform, other.platform);
    }

    @Override
    public abstract void applyWith(TaskParameters other);
}
