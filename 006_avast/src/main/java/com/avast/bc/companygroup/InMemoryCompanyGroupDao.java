/*
 * Company group DAO kept in memory, with CRUD storage from the generic in-memory base class. The
 * company-scoped constrained query is not implemented here.
 */
package com.avast.bc.companygroup;

import com.avast.business.persistence.mybatis.dao.manager.impl.InMemoryAbstractCrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

public final class InMemoryCompanyGroupDao extends InMemoryAbstractCrudDao<CompanyGroup> implements CompanyGroupDao {


    @Override
    public ConstrainedQueryResult<CompanyGroup> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery q) {
        // Always yields null for any company id and query.
        return null;
    }
}
