/*
 * Defines how compiled patch-feature policy changes are written into the patch settings of one
 * endpoint setting id, on top of the generic policy applier contract.
 */
package com.avast.bc.avmdependency.policy.patch;

import com.avast.bc.policy.settings.core.impl.apply.PolicyApplier;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.proto.Policy;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.List;

public interface PatchPolicyApplier extends PolicyApplier {

    void applySetting(String endpointSettingId, CompanyOrigin origin, Brand brand, FeaturePolicy featurePolicy, List<Policy.PolicyBaseObject> compiledChanges);
}
