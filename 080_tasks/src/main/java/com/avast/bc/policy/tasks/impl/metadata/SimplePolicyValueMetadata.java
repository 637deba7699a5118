/*
 * Immutable PolicyValueMetadata holding a policy path, a value type, a station platform and an
 * optional description, which its accessors return as stored.
 */
package com.avast.bc.policy.tasks.impl.metadata;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.value.PolicyValueMetadata;
import com.avast.bc.policy.value.PolicyValuePath;

public final class SimplePolicyValueMetadata implements PolicyValueMetadata {

    private final PolicyValuePath path;

    /**
     * Type resolves to the nested type inherited from PolicyValueMetadata, not to
     * MetadataEntity.Type.
     */
    private final Type type;

    private final StationPlatform platform;

    private final String description;

    public SimplePolicyValueMetadata(final PolicyValuePath path, final Type type, final StationPlatform platform) {
    	// Leaving out the description stores null.
    	this(path, type, platform, null);
    }

    public SimplePolicyValueMetadata(final PolicyValuePath path, final Type type, final StationPlatform platform, final String description) {
        this.path = path;
        this.type = type;
        this.platform = platform;
    	this.description = description;
    }

    @Override
    public PolicyValuePath getPath() {
        return path;
    }

    @Override
    public StationPlatform getPlatform() {
        return platform;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public String description() {
    	// Is null when the three-argument constructor was used.
    	return description;
    }
}
