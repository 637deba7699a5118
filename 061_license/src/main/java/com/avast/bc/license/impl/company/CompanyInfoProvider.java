/*
 * Resolves a company's id and name into a CompanyInfo. It either reads the Company through
 * CompanyDao or, when an installation request already carries a name, takes both values straight
 * from the request without a lookup.
 */
package com.avast.bc.license.impl.company;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.product.installation.ConfiguredAvInstallationRequest;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class CompanyInfoProvider {

    private final CompanyDao companyDao;

    @Inject
    public CompanyInfoProvider(final CompanyDao companyDao) {
        this.companyDao = companyDao;
    }

    public CompanyInfo fromCompanyId(ByteString companyId) {
        return readCompanyInfo(companyId);
    }

    public CompanyInfo fromInstallationRequest(ConfiguredAvInstallationRequest request) {
        // A request without a company id is rejected before any lookup.
        if (!request.hasCompanyId()) {
            throw new IllegalArgumentException("Request must have company id");
        }
        // Without a name, only the request's id is used to read the company; with a name, the DAO
        // is never called.
        if (!request.hasCompanyName()) {
            return readCompanyInfo(request.companyId());
        }
        ByteString id = request.companyId();
        String name = request.companyName();
        return new CompanyInfo(id, name);
    }

    private CompanyInfo readCompanyInfo(ByteString companyId) {
        Company company = companyDao.get(companyId);
        // Both id and name come from the stored Company, not from the argument.
        return new CompanyInfo(company.getId(), company.getName());
    }
}
