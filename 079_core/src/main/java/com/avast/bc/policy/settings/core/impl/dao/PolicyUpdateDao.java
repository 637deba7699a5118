/*
 * Declares PolicyUpdate reads by policy and revision: full or diff updates filtered by platform
 * and a feature set, full updates by feature-platform pairs, and unfiltered listings.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.common.api.datastorage.dao.common.CrudDao;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.Set;

public interface PolicyUpdateDao extends CrudDao<PolicyUpdate> {

	/**
	 * Filters by one platform and by the given set of features.
	 */
	List<PolicyUpdate> getFullUpdates(ByteString policyId, long revision, StationPlatform stationPlatform,
			Set<BCLicenseFeature> feature);

	/**
	 * Takes both revision and baseRevision, so the diff is selected relative to a base revision.
	 */
	List<PolicyUpdate> getDiffUpdates(ByteString policyId, long revision, long baseRevision,
			StationPlatform stationPlatform, Set<BCLicenseFeature> feature);

	/**
	 * Each FeatureWithPlatform ties a feature to its own platform, unlike the single platform
	 * shared by getFullUpdates.
	 */
	List<PolicyUpdate> getFullUpdatesByFeatureWithPlatform(ByteString policyId, long revision,
			Set<FeatureWithPlatform> featureWithPlatform);

	List<PolicyUpdate> getAllByPolicy(ByteString policyId);

	List<PolicyUpdate> getAllFullUpdatesByRevision(ByteString policyId, long revision);

}
