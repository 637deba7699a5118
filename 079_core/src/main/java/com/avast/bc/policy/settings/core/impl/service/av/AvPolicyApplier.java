/*
 * Declares the antivirus variant of PolicyApplier, whose single method receives a policy with its
 * compiled change objects grouped by feature policy, plus the endpoint setting id, company origin
 * and brand they apply under.
 */
package com.avast.bc.policy.settings.core.impl.service.av;

import com.avast.bc.policy.settings.core.impl.apply.PolicyApplier;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.business.branding.Brand;
import com.avast.business.platform.license.file.CompanyOrigin;

import java.util.List;
import java.util.Map;

public interface AvPolicyApplier extends PolicyApplier {

    void applySetting(String endpointSettingId, CompanyOrigin origin, Brand brand, Policy policy,
                      Map<FeaturePolicy, List<com.avast.bc.proto.Policy.PolicyBaseObject>> compiledChanges);

}
