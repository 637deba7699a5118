/*
 * Defines persistence for companies on top of the generic CRUD operations keyed by a protobuf
 * ByteString id. It adds lookups by group and by account key, constrained paged queries, status
 * flags, profile updates, counting and hard deletion.
 */
package com.avast.bc.company.impl.dao;

import com.avast.bc.company.model.Company;
import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

public interface CompanyDao extends CrudDao<ByteString, Company> {

    Company getByCompanyGroup(ByteString companyGroupId);

    Company getByAvmAccountKey(String avmAccountKey);

    /**
     * Filters and pages the companies of one group according to the constraints carried by the
     * query.
     */
    ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery query);

    String getAvmAccountId(ByteString companyId);

    /**
     * Disable the company with calculated "closed" value.
     */
    void disable(ByteString companyId);

    /**
     * Disable the company.
     */
    void disable(ByteString companyId, long closed);

    Company updateProfile(Company company);

    void companyProfileWasSeen(ByteString companyId);

    void installationFileDownloaded(ByteString companyId);

    int count();

    /**
     * Returns the number of rows removed for the given company.
     */
    int hardDelete(Company company);
}
