/*
 * Declares data-access operations for Company records on top of CrudDao: lookups by company group,
 * detail views, and several single-purpose updates keyed by company id.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.List;

public interface CompanyDao extends CrudDao<Company> {
    /**
     * The result is shaped by the passed ConstrainedQuery, unlike getDetailByCompanyGroup, which
     * returns a plain list.
     */
    ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery constrainedQuery);

    List<CompanyDetail> getDetailByCompanyGroup(ByteString companyGroupId);

    CompanyDetail getDetail(ByteString companyId);

    void disable(ByteString companyId);

    Company updateProfile(Company company);

    void updateBillingSettings(Company company);

    void companyProfileWasSeen(ByteString companyId);

    void installationFileDownloaded(ByteString companyId);

    int count();
}
