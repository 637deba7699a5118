/*
 * Declares data-access for CompanyGroup records on top of CrudDao, adding one constrained lookup.
 */
package com.avast.bc.common.api.datastorage.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

public interface CompanyGroupDao extends CrudDao<CompanyGroup> {
    /**
     * Keyed by a company id, the opposite of CompanyDao, which is keyed by a company group id.
     */
    ConstrainedQueryResult<CompanyGroup> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery constrainedQuery);
}
