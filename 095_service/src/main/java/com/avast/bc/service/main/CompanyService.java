/*
 * Declares the company operations that the rest of the application calls. These are lookups scoped
 * to a company group or to a logged-in user, reference lists of supported country and industry
 * codes, and per-company flags for whether the profile was seen or is locked and whether the
 * installation file was downloaded. The interface builds on the generic CRUD contract and carries
 * the interception and transaction annotations.
 */
package com.avast.bc.service.main;

import com.avast.bc.common.aop.Intercept;
import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.service.CrudService;
import com.avast.bc.service.model.CompanyWithProducts;
import com.google.protobuf.ByteString;

import java.util.List;

@Intercept
@Transactional
public interface CompanyService extends CrudService<Company> {

    ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery query);

    List<CompanyWithProducts> getByLoggedInUser(ByteString loggedInUserId);

    List<String> supportedCountryCodes();

    List<String> supportedIndustries();

    List<CompanyDetail> getDetailByCompanyGroup(ByteString companyGroupId);

    List<Company> companyForUser(String userIdUuid);

    void companyProfileWasSeen(ByteString companyId);

    /**
     * Returns nothing and reports a locked profile only by throwing, so callers run it before they
     * change a company.
     */
    void checkLockedProfile(Company company);

    boolean wasCompanyProfileSeen(ByteString companyId);

    boolean wereAllCompanyProfilesSeen(ByteString companyGroupId);

    void installationFileWasDownloaded(ByteString companyId);

    boolean wasInstallationFileDownloaded(ByteString companyId);

    int count();
}
