/*
 * Declares the company operations on top of generic CRUD keyed by ByteString ids: lookups by
 * account id, account key and company group, closed-state checks, disabling, updating the account
 * id, and resolving the company of the current shard context.
 */
package com.avast.bc.company;

import com.avast.bc.company.model.Company;
import com.avast.bc.sharding.model.ShardAwareId;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.dao.service.CrudService;
import com.google.protobuf.ByteString;

import java.util.Optional;

public interface CompanyService extends CrudService<ByteString, Company> {

    String getAvmAccountId(ByteString companyId);

    ShardAwareId getAvmAccountShardAwareId(ByteString companyId);

    Optional<Company> getByAvmAccountKey(String avmAccountKey);

    /**
     * Closed is the inverse of the company's enabled flag in the shown implementation.
     */
    boolean isCompanyClosed(Company company);

    boolean isCompanyClosed(ByteString companyId);

    <T> T companyGroupIdFromShardContext(ShardContext<T> shardContext);

    ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery constrainedQuery);

    Company getByCompanyGroup(ByteString companyGroupId);

    void disable(ByteString id);

    void updateCompanyWithAvMId(ByteString companyId, String avmAccountId);

    /**
     * Resolves the company of the current shard context's company group; unlike
     * getActiveCompanyIfExists, the shown implementation throws when none is found.
     */
    Company activeCompany();

    /**
     * Get current active company if exists. Return empty if no active company exists.
     */
    Optional<Company> getActiveCompanyIfExists();
}
