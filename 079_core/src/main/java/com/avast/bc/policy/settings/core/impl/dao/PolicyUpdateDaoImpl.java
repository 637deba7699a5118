/*
 * Reads PolicyUpdate rows through named MyBatis statements in the PolicyUpdateMapper namespace.
 * Each method builds an immutable parameter map keyed by the constants below and runs a
 * selectList. Full and diff lookups take a revision plus a platform and feature set. The
 * feature-platform variant passes pairs instead. The remaining lookups filter only by policy, or
 * by policy and revision.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.datastorage.dao.common.DaoManager;
import com.avast.bc.datastorage.dao.common.PlainAbstractCrudDao;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyUpdateDaoImpl extends PlainAbstractCrudDao<PolicyUpdate> implements PolicyUpdateDao {

	/**
	 * Statement ids that must match statements defined in the namespace returned by
	 * fetchNamespace.
	 */
	private static final String SQL_QUERY_SELECT_FULL_UPDATE = "selectFullUpdate";
	private static final String SQL_QUERY_SELECT_DIFF_UPDATE = "selectDiffUpdate";
	private static final String SQL_QUERY_SELECT_FULL_UPDATE_FEATURE_PLATFORM = "selectFullUpdateByFeatureWithPlatform";
	private static final String SQL_QUERY_SELECT_ALL_UPDATE_BY_POLICY = "selectAllByPolicy";
	private static final String SQL_QUERY_SELECT_FULL_UPDATE_BY_REVISION = "selectFullUpdateByRevision";
	/**
	 * Map keys the statements use to read their parameters; the feature set and the pair set use
	 * different keys.
	 */
	private static final String SQL_PARAM_POLICY_ID = "policyId";
	private static final String SQL_PARAM_FEATURE_SET = "featureSet";
	private static final String SQL_PARAM_PLATFORM = "platform";
	private static final String SQL_PARAM_FEATURE_PLATFORM = "featureWithPlatform";
	private static final String SQL_PARAM_REVISION = "revision";
	private static final String SQL_PARAM_BASE_REVISION = "baseRevision";

	@Inject
	public PolicyUpdateDaoImpl(MyBatisConfiguration myBatisConfiguration, DaoManager daoManager,
			TransactionClientImpl transactionClient) {
		// Gives the inherited CRUD operations PolicyUpdate as their entity type.
		super(PolicyUpdate.class, myBatisConfiguration, daoManager, transactionClient);
	}

	protected String fetchNamespace() {
		return "com.avast.bc.datastorage.mybatis.mapper.PolicyUpdateMapper";
	}

	@Override
	public List<PolicyUpdate> getFullUpdates(ByteString policyId, long revision, StationPlatform platform,
			Set<BCLicenseFeature> featureSet) {
		// The long revision is autoboxed to Long in the map; a null policyId, platform or
		// featureSet makes ImmutableMap.of throw NullPointerException.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_REVISION ,revision, SQL_PARAM_PLATFORM, platform, SQL_PARAM_FEATURE_SET, featureSet);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_FULL_UPDATE, parameters);
	}

	@Override
	public List<PolicyUpdate> getDiffUpdates(ByteString policyId, long revision, long baseRevision,
			StationPlatform platform, Set<BCLicenseFeature> featureSet) {
		// Both revision and baseRevision are passed, so the statement can select updates between
		// the base and the target revision.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_REVISION ,revision, SQL_PARAM_BASE_REVISION, baseRevision,  SQL_PARAM_PLATFORM, platform, SQL_PARAM_FEATURE_SET,
				featureSet);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_DIFF_UPDATE, parameters);
	}

	@Override
	public List<PolicyUpdate> getFullUpdatesByFeatureWithPlatform(ByteString policyId, long revision, Set<FeatureWithPlatform>  featureWithPlatform){
		// The pair set goes under its own key, separate from the plain feature set used by the
		// other full-update lookup.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_REVISION ,revision, SQL_PARAM_FEATURE_PLATFORM, featureWithPlatform);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_FULL_UPDATE_FEATURE_PLATFORM, parameters);
	}

	@Override
	public List<PolicyUpdate> getAllByPolicy(ByteString policyId) {
		// The map is typed to ByteString values because policyId is its only entry.
		ImmutableMap<String, ByteString> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_ALL_UPDATE_BY_POLICY, parameters);
	}

	@Override
	public List<PolicyUpdate> getAllFullUpdatesByRevision(ByteString policyId, long revision) {
		// There is no platform or feature filter, so the statement can return full updates for
		// every feature at that revision.
		ImmutableMap<String, Object> parameters = ImmutableMap.of(SQL_PARAM_POLICY_ID, policyId, SQL_PARAM_REVISION ,revision);
		return getMyBatisDao().selectList(SQL_QUERY_SELECT_FULL_UPDATE_BY_REVISION, parameters);
	}


}
