/*
 * Validation fault for a policy path that has no metadata on a given platform; it describes the
 * path in compact form.
 */
package com.avast.bc.policy.settings.impl.validation;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValidationFault;
import com.avast.bc.policy.value.PolicyValuePath;

public final class UnknownPolicyValueFault implements PolicyValidationFault {
    private final PolicyValuePath path;

    private final StationPlatform platform;

    public UnknownPolicyValueFault(PolicyValuePath value, StationPlatform platform) {
        this.path = value;
        this.platform = platform;
    }

    @Override
    public String description() {
        // The path must be non-null because it is dereferenced; a null platform is concatenated as
        // "null".
        return "No policy path on path '" + path.toCompactForm() + "' found in metadata for platform " + platform;
    }
}
