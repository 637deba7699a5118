/*
 * Looks up policy change records for one policy and one user by running named MyBatis statements.
 * Each lookup narrows the match further: by feature and platform, then by an oid, or by a list of
 * policy queries. Every public method packs its arguments into an immutable map and hands a
 * statement id to the DAO from getMyBatisDao. The superclass resolves that id inside the namespace
 * returned by fetchNamespace. No state is kept between calls apart from what the superclass holds.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyChangeDaoImpl extends PlainAbstractCrudDao<PolicyChange> implements PolicyChangeDao {

	/**
	 * Each id must match a statement defined in the mapper namespace below, so renaming a constant
	 * or a statement means changing both.
	 */
	private static final String SQL_QUERY_SELECT_BY_USER_AND_FEATURE = "selectByUserAndFeature";
	private static final String SQL_QUERY_SELECT_BY_POLICY_AND_USER = "selectByPolicyAndUser";
	private static final String SQL_QUERY_SELECT_BY_USER_AND_FEATURE_AND_OID = "selectByUserAndFeatureAndOid";
	private static final String SQL_QUERY_SELECT_BY_USER_AND_POLICY_QUERY = "selectByUserAndPolicyQuery";
	private static final String SQL_QUERY_SELECT_OID_BY_USER = "selectOidByUser";
	/**
	 * These names become the map keys that the statements read their parameters by.
	 */
	private static final String SQL_PARAM_USER_ID = "userId";
	private static final String SQL_PARAM_POLICY_ID = "policyId";
	private static final String SQL_PARAM_FEATURE = "feature";
	private static final String SQL_PARAM_PLATFORM = "platform";
	private static final String SQL_PARAM_OID = "oid";
	private static final String SQL_PARAM_POLICY_QUERY = "policyQuery";

	@Inject
	public PolicyChangeDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
			TransactionClientImpl transactionClient) {
		// The entity class tells the inherited CRUD operations which type they read and write.
		super(PolicyChange.class, myBatisConfiguration, daoManager, transactionClient);
	}

	/**
	 * Together with each statement id, this namespace forms the full name of the statement to run.
	 */
	protected String fetchNamespace() {
		return "com.avast.bc.datastorage.mybatis.mapper.PolicyChangeMapper";
	}

	@Override
	public List<PolicyChange> getAllByPolicyAndUser(ByteString policyId, ByteString userId) {
		// Guava's ImmutableMap.of rejects null values, so a null policyId or userId throws
		// NullPointerException before any query runs.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_USER_ID,
				userId);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_POLICY_AND_USER, parameters);
	}

	@Override
	public List<PolicyChange> getByUserAndFeature(ByteString policyId, ByteString userId, BCLicenseFeature feature,
			StationPlatform platform) {
		// All four arguments must be non-null for the same reason; feature and platform further
		// restrict the rows matched for the policy and user.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_USER_ID,
				userId, SQL_PARAM_FEATURE, feature, SQL_PARAM_PLATFORM, platform);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_USER_AND_FEATURE, parameters);
	}

	@Override
	public PolicyChange getByUserAndFeatureAndOid(ByteString policyId, ByteString userId, BCLicenseFeature feature,
			StationPlatform platform, String oid) {
		// Uses selectOne, so the five values together are expected to identify at most one change
		// record.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_USER_ID,
				userId, SQL_PARAM_FEATURE, feature, SQL_PARAM_PLATFORM, platform, SQL_PARAM_OID, oid);
		return getMyBatisDao().selectOne(SQL_QUERY_SELECT_BY_USER_AND_FEATURE_AND_OID, parameters);
	}

	@Override
	public List<PolicyChange> getByUserAndPolicyQuery(ByteString policyId, ByteString userId, List<PolicyQuery> query) {
		// The whole PolicyQuery list goes in under a single key, and the statement receives it as
		// one parameter.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_USER_ID,
				userId, SQL_PARAM_POLICY_QUERY, query);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_USER_AND_POLICY_QUERY, parameters);
	}

	@Override
	public List<String> getOidByUser(ByteString policyId, ByteString userId) {
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_USER_ID,
				userId);
		// The result is typed as String, so each row must map to a single oid value rather than a
		// full PolicyChange.
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_OID_BY_USER, parameters);
	}
}
