/*
 * Declares Policy persistence beyond plain CRUD: lookup by several ids, by company and name, paged
 * constrained queries, per-policy views and a usage count.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

public interface PolicyDao extends CrudDao<Policy> {
	Collection<Policy> getById(List<ByteString> id);

	Collection<Policy> getByCompanyAndName(ByteString companyId, String name);

	ConstrainedQueryResult<Policy> getByCompanyAndConstraint(ByteString companyId, ConstrainedQuery query);

	/**
	 * PolicyDaoImpl treats a null userId as "no user", leaving the user key out of the statement
	 * parameters.
	 */
	ConstrainedQueryResult<PolicyView> getViewByCompanyAndConstraint(ByteString companyId, ByteString userId, ConstrainedQuery query);

	/**
	 * One overload returns a single view and the other takes an id list and returns a view for
	 * each matching id.
	 */
	PolicyView getViewByPolicyId(ByteString userId, ByteString id);

	Collection<PolicyView> getViewByPolicyId(ByteString userId, List<ByteString> id);

	/**
	 * Returns a count computed for one policy id by the usage statement.
	 */
	int getUsageCount(ByteString id);
}
