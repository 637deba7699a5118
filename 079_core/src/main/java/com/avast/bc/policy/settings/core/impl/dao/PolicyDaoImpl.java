/*
 * Reads policies and their PolicyView projections through named MyBatis statements in the
 * namespace from fetchNamespace. Plain lookups build an immutable parameter map and call
 * selectList or selectOne directly. The constrained query instead creates a fetcher whose three
 * callbacks build their parameters the same way, and DaoManager drives paging and counting through
 * them. A null userId is never put into a map; each method picks a parameter set without the user
 * key instead.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.MappingConfiguration;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.dao.query.ConstrainedQueryFetcher;
import com.avast.bc.datastorage.dao.query.model.ConstrainedParam;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyDaoImpl extends PlainAbstractCrudDao<Policy> implements PolicyDao {

	/**
	 * Statement ids resolved in the PolicyMapper namespace; each must exist there under exactly
	 * this name.
	 */
	private static final String SQL_QUERY_SELECT_BY_ID_LIST = "selectByIdList";
	private static final String SQL_QUERY_SELECT_BY_COMPANY_AND_POLICY_NAME = "selectByCompanyAndPolicyName";
	private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT = "selectViewByCompanyAndConstraint";
	private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT = "selectViewByCompanyAndConstraintCount";
	private static final String SQL_QUERY_SELECT_VIEW_BY_COMPANY_COUNT = "selectViewByCompanyCount";
	private static final String SQL_QUERY_SELECT_VIEW_BY_POLICY_ID = "selectViewByPolicyId";
	private static final String SQL_QUERY_SELECT_VIEW_BY_POLICY_ID_LIST = "selectViewByPolicyIdList";
	private static final String SQL_QUERY_SELECT_COUNT_BY_USAGE = "selectCountByUsage";
	private static final String SQL_PARAM_USER_ID = "userId";
	private static final String SQL_PARAM_POLICY_NAME = "policyName";
	private static final String SQL_PARAM_ID_LIST = "idList";
	/**
	 * Names the result map the constrained view query uses to turn rows into PolicyView objects.
	 */
	private static final String RESULT_MAP_POLICY_VIEW_MAP = "PolicyViewMap";

	@Inject
	public PolicyDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager, TransactionClientImpl transactionClient) {
		super(Policy.class, myBatisConfiguration, daoManager, transactionClient);
	}

	protected String fetchNamespace() {
		return "com.avast.bc.datastorage.mybatis.mapper.PolicyMapper";
	}

	@Override
	public Collection<Policy> getById(List<ByteString> id) {
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_ID_LIST, id);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_ID_LIST, parameters);
	}

	@Override
	public Collection<Policy> getByCompanyAndName(ByteString companyId, String policyName) {
		// The "companyId" key is a literal here and in the fetcher, so a rename must touch every
		// occurrence.
		ImmutableMap<String, Object> parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_POLICY_NAME, policyName);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_COMPANY_AND_POLICY_NAME, parameters);
	}

	@Override
	public ConstrainedQueryResult<PolicyView> getViewByCompanyAndConstraint(ByteString companyId, ByteString userId,
			ConstrainedQuery query) {
		// Pairs the result map name with PolicyView so DaoManager can map constrained results to
		// that type.
		MappingConfiguration mappingConfiguration = new MappingConfiguration(RESULT_MAP_POLICY_VIEW_MAP, PolicyView.class);
		// Captures companyId and userId and builds the parameters for each callback when
		// DaoManager invokes it.
		ConstrainedQueryFetcher<PolicyView> fetcher = new ConstrainedQueryFetcher<PolicyView>() {
			public List<PolicyView> getData(ConstrainedParam param) {
				ImmutableMap<String, Object> parameters;
				// ImmutableMap.of rejects null values, so without a user the key is left out
				// rather than set to null.
				if (userId == null) {
					parameters = ImmutableMap.of("companyId", companyId, "query", param);
				} else {
					parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_USER_ID, userId, "query",
							param);
				}
				// The ConstrainedParam from DaoManager goes in under "query"; the statement reads
				// its constraints from there.
				return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT, parameters);
			}

			public int getConstrainedCount(ConstrainedParam param) {
				ImmutableMap<String, Object> parameters;
				if (userId == null) {
					parameters = ImmutableMap.of("companyId", companyId, "query", param);
				} else {
					parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_USER_ID, userId, "query",
							param);
				}
				// Counts rows matching the same constraints as getData, using the matching count
				// statement.
				return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_COMPANY_AND_CONSTRAINT_COUNT, parameters);
			}

			// Counts without any constraint parameter, giving the company total before filtering.
			public int getTotalCount() {
				ImmutableMap<String, Object> parameters;
				if (userId == null) {
					parameters = ImmutableMap.of("companyId", companyId);
				} else {

					parameters = ImmutableMap.of("companyId", companyId, SQL_PARAM_USER_ID, userId );
				}
				return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_COMPANY_COUNT, parameters);
			}
		};

		// DaoManager receives the query, the mapping and the fetcher, and it decides which
		// callbacks to run to build the result.
		ConstrainedQueryResult<PolicyView> result = getDaoManager().processCustomObjectConstrainedQuery(getMyBatisDao(), query,
				mappingConfiguration, fetcher);

		return result;
	}

	@Override
		public PolicyView getViewByPolicyId(ByteString userId, ByteString id) {
			// With no user, only the id is passed, for the same null rule as above.
			if(userId == null) {
				return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_POLICY_ID, ImmutableMap.of("id", id) );
			} else {
				return getMyBatisDao().selectOne(SQL_QUERY_SELECT_VIEW_BY_POLICY_ID, ImmutableMap.of("id", id, SQL_PARAM_USER_ID, userId) );
			}

		}

		@Override
		public Collection<PolicyView> getViewByPolicyId(ByteString userId, List<ByteString> idList) {
			// Matches every id in idList at once; the user key is added only when userId is
			// non-null.
			if(userId == null) {
				return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_POLICY_ID_LIST, ImmutableMap.of(SQL_PARAM_ID_LIST, idList) );
			} else {
				return getMyBatisDao().selectList(SQL_QUERY_SELECT_VIEW_BY_POLICY_ID_LIST, ImmutableMap.of(SQL_PARAM_ID_LIST, idList, SQL_PARAM_USER_ID, userId) );
			}

		}

		@Override
		public int getUsageCount(ByteString id) {
			// Passes only the policy id; a null id makes ImmutableMap.of throw before the query
			// runs.
			return getMyBatisDao().selectOne(SQL_QUERY_SELECT_COUNT_BY_USAGE, ImmutableMap.of("id", id));
		}
}
