/*
 * Resolves company attributes for a policy by handing its company ID to the inherited lookup built
 * on the company service.
 */
package com.avast.bc.policy.settings.core;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.company.CompanyService;
import com.avast.bc.policy.CompanyAttributesResolver;
import com.avast.bc.policy.settings.core.model.Policy;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Autowired;

@Named
public class PolicyCompanyAttributesResolver extends CompanyAttributesResolver {
    @Autowired
    public PolicyCompanyAttributesResolver(final CompanyService companyService) {
        super(companyService);
    }

    public CompanyAttributes resolveCompanyAttributesByPolicy(final Policy policy) {
        // A null policy gets the default attributes without any lookup.
        if (policy == null) {
            return CompanyAttributes.defaults();
        }
        return resolveCompanyAttributesByCompanyId(policy.getCompanyId());
    }


}
