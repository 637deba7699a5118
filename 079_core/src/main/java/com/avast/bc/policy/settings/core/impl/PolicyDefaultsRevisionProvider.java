/*
 * Picks the policy-defaults revision number for a company origin by reading one of three values
 * from the policy settings. A policy is first resolved to its company attributes, and that origin
 * then goes through the same switch.
 */
package com.avast.bc.policy.settings.core.impl;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.policy.settings.core.PolicyCompanyAttributesResolver;
import com.avast.bc.policy.settings.core.config.settings.PolicySettings;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.business.platform.license.file.CompanyOrigin;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Autowired;

@Named
public class PolicyDefaultsRevisionProvider {

    private PolicyCompanyAttributesResolver policyCompanyOriginResolver;
    private PolicySettings policySettings;

    @Autowired
    public PolicyDefaultsRevisionProvider(
            final PolicyCompanyAttributesResolver policyCompanyOriginResolver,
            final PolicySettings policySettings) {

        this.policyCompanyOriginResolver = policyCompanyOriginResolver;
        this.policySettings = policySettings;
    }

    /**
     * Only CLOUD_CARE and MANAGED_WORKPLACE have their own settings values. A null origin throws
     * NullPointerException from the switch.
     */
    public long getDefaultsRevision(CompanyOrigin origin) {
        switch (origin) {
            case CLOUD_CARE:
                return policySettings.getPolicyDefaultsRevisionCloudCare();
            case MANAGED_WORKPLACE:
                return policySettings.getPolicyDefaultsRevisionManagedWorkplace();
            // Every other origin, including any added to CompanyOrigin later, falls back to the
            // Avast Business revision.
            default:
                return policySettings.getPolicyDefaultsRevisionAvastBusiness();

        }
    }

    /**
     * The policy overload adds one lookup step and reuses the origin overload, so both overloads
     * give the same revision for the same origin.
     */
    public long getDefaultsRevision(Policy policy) {
        CompanyAttributes companyAttributes = policyCompanyOriginResolver.resolveCompanyAttributesByPolicy(policy);
        return getDefaultsRevision(companyAttributes.getOrigin());
    }

}
