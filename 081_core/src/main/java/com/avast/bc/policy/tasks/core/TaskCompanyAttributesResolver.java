package com.avast.bc.policy.tasks.core;

import com.avast.bc.common.model.CompanyAttributes;
import com.avast.bc.company.CompanyService;
import com.avast.bc.policy.CompanyAttributesResolver;
import com.avast.bc.policy.tasks.core.model.TaskInstance;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Autowired;

@Named
public class TaskCompanyAttributesResolver extends CompanyAttributesResolver {

    /**
     * The injected CompanyService is handed to the base class, which does the lookups.
     */
    @Autowired
    public TaskCompanyAttributesResolver(final CompanyService companyService) {
        super(companyService);
    }

    /**
     * Resolves attributes from the company id carried on the task, using the inherited company-id
     * lookup.
     */
    public CompanyAttributes resolveCompanyOriginByTask(TaskInstance task) {
        // A null task returns the defaults at once and skips the company lookup.
        if (task == null) {
            return CompanyAttributes.defaults();
        }
        ByteString companyId = task.getCompanyId();

        return resolveCompanyAttributesByCompanyId(companyId);
    }
}
