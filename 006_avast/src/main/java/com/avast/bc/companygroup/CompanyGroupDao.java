/*
 * Data access contract for company groups keyed by ByteString ids. It adds a company-scoped
 * constrained query to the generic CRUD operations.
 */
package com.avast.bc.companygroup;

import com.avast.business.persistence.mybatis.dao.CrudDao;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

public interface CompanyGroupDao extends CrudDao<ByteString, CompanyGroup> {

    ConstrainedQueryResult<CompanyGroup> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery q);
}
