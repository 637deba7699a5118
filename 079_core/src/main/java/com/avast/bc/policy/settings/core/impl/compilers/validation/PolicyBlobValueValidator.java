/*
 * Contract for validators bound to a single blob type: forBlobType names that type, and validate
 * checks a new raw blob against the default blob object and returns a PolicyValueValidation.
 */
package com.avast.bc.policy.settings.core.impl.compilers.validation;

import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.model.validation.PolicyValueValidation;
import com.avast.bc.policy.settings.core.model.web.PolicyBlobRaw;
import com.avast.bc.proto.Policy;

public interface PolicyBlobValueValidator {
    /**
     * Blob type this validator handles.
     */
    int forBlobType();

    PolicyValueValidation validate(final FeaturePolicy featurePolicy,
                                   final PolicyBlobRaw newValue, final Policy.PolicyBlobObject itemDefault);
}
