/*
 * Applies a batch of compiled antivirus setting changes by moving a policy to the next revision
 * and rewriting its stored per-feature update records. For each feature policy with defaults, it
 * may write a new diff record based on the old revision. It then merges the changes into that
 * feature's full record and its diff records with the highest base revisions, or creates a fresh
 * full record when no usable one exists. The records are then written through PolicyUpdateDao (new
 * ones created, merged ones updated, leftovers deleted), and the new revision is saved through
 * PolicyService.
 */
package com.avast.bc.policy.settings.core.impl.service.av;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.dao.PolicyUpdateDao;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicy;
import com.avast.bc.policy.settings.core.impl.feature.FeaturePolicyProvider;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.avast.business.branding.Brand;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class AvPolicySettingsApplier implements AvPolicyApplier {

    private static Logger LOGGER = LoggerFactory.getLogger(AvPolicySettingsApplier.class);

    private final PolicyUpdateDao policyUpdateDao;

    private final FeaturePolicyProvider featurePolicyProvider;

    private final PolicyService policyService;

    @Inject
    public AvPolicySettingsApplier(PolicyUpdateDao policyUpdateDao, FeaturePolicyProvider featurePolicyProvider,
                                   PolicyService policyService) {
        this.policyUpdateDao = policyUpdateDao;
        this.featurePolicyProvider = featurePolicyProvider;
        this.policyService = policyService;
    }

    @Override
    public void applySetting(String endpointSettingId, CompanyOrigin origin, Brand brand, Policy policy,
                             Map<FeaturePolicy, List<com.avast.bc.proto.Policy.PolicyBaseObject>> compiledChanges) {
        LOGGER.debug("Apply antivirus settings; origin [{}] brand [{}] policy id [{}]", origin, brand,
                IdUtil.idAsString(policy.getId()));
        long oldRevision = policy.getRevision();
        long newRevision = oldRevision + 1;
        // An empty change map returns before the revision is bumped, so neither the policy nor its
        // update records change.
        if (compiledChanges.isEmpty()) {
            LOGGER.debug("Nothing to apply to antivirus settings; origin [{}] brand [{}] policy id [{}]", origin, brand,
                    IdUtil.idAsString(policy.getId()));
            return;
        }
        // Must precede newBaseDiffUpdate, which copies the revision from the policy into the new
        // diff record.
        policy.setRevision(newRevision);
        List<PolicyUpdate> listToCreate = new ArrayList<>();
        List<PolicyUpdate> listToUpdate = new ArrayList<>();
        List<PolicyUpdate> oldUpdates = policyUpdateDao.getAllByPolicy(policy.getId());
        // Full records come first, newest revision first, then diffs by descending base revision;
        // the loop below relies on this to meet a feature's full record before its diffs.
        Collections.sort(oldUpdates, new PolicyUpdateSort());
        for (FeaturePolicy featurePolicy : featurePolicyProvider.getFeaturePolicies(origin, brand)) {
            // Records of skipped features stay in oldUpdates and are therefore deleted at the end.
            if (!featurePolicy.hasDefaults()) {
                continue;
            }
            List<com.avast.bc.proto.Policy.PolicyBaseObject> featureChanges = compiledChanges.get(featurePolicy);
            // A feature with no compiled changes still has its records moved to the new revision.
            if (featureChanges == null) {
                featureChanges = new ArrayList<>();
            }
            boolean fullUpdateReady = false;
            long diffUpdateNo = 0;
            // The new diff spans oldRevision to newRevision, holds only this round's changes and
            // counts toward the cap; with a cap of 0 no diff is written and only the full record
            // is kept.
            if (featurePolicy.getDiffUpdateMax() > 0) {
                listToCreate.add(newBaseDiffUpdate(policy, featurePolicy.getFeature(), featurePolicy.getPlatform(),
                        featureChanges, oldRevision));
                diffUpdateNo++;
            }
            Iterator<PolicyUpdate> iteratorOld = oldUpdates.iterator();
            // Only this feature and platform's records at oldRevision are carried forward.
            // getDiffUpdateMax caps the total number of records, the new diff included, but the
            // full update is always carried forward.
            while (iteratorOld.hasNext() && (!fullUpdateReady || diffUpdateNo < featurePolicy.getDiffUpdateMax())) {
                PolicyUpdate policyUpdate = iteratorOld.next();
                if (policyUpdate.getFeature() != featurePolicy.getFeature()
                        || policyUpdate.getPlatform() != featurePolicy.getPlatform()
                        || policyUpdate.getRevision() != oldRevision) {
                    continue;
                }
                try {
                    // Once the full record is carried forward, each further matching record is a
                    // diff; merging keeps its base revision, so it now spans from that base to
                    // newRevision. With a cap of 3, the new diff counts 1, the full record 2 and
                    // the diff with the highest base 3, and any remaining diffs stay in oldUpdates
                    // to be deleted.
                    if (fullUpdateReady) {
                        policyUpdate.setUpdateData(PolicyCompiler.mergePolicyContent(policyUpdate.getUpdateData(),
                                featureChanges));
                        policyUpdate.setRevision(newRevision);
                        listToUpdate.add(policyUpdate);
                        // Removing it from oldUpdates keeps it out of the final batch delete.
                        iteratorOld.remove();
                        diffUpdateNo += 1;
                    } else if (policyUpdate.getBaseRevision() == 0) {
                        policyUpdate.setUpdateData(PolicyCompiler.mergePolicyContent(policyUpdate.getUpdateData(),
                                featureChanges));
                        policyUpdate.setRevision(newRevision);
                        listToUpdate.add(policyUpdate);
                        iteratorOld.remove();
                        diffUpdateNo += 1;
                        fullUpdateReady = true;
                    } else {
                        // A diff met before any full record means this feature has no full record
                        // at oldRevision, so none of its diffs are carried forward and a
                        // start-over full record is created below.
                        break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    LOGGER.warn("Invalid policy update; policyId: {}, feature: {}, revision: {}, base revision: {}",
                            IdUtil.idAsString(policyUpdate.getPolicyId()), policyUpdate.getFeature().name(),
                            policyUpdate.getRevision(), policyUpdate.getBaseRevision(), e);
                }
            }
            if (!fullUpdateReady) {
                listToCreate.add(PolicyCompiler.newStartOverFullUpdate(policy, featurePolicy.getFeature(),
                        featurePolicy.getPlatform(), featureChanges));
            }
        }
        // Every old record not removed above is deleted after the creates and updates, including
        // records of other revisions, other features and diffs beyond the cap.
        if (!listToCreate.isEmpty()) {
            policyUpdateDao.batchCreate(listToCreate);
        }
        if (!listToUpdate.isEmpty()) {
            policyUpdateDao.batchUpdate(listToUpdate);
        }
        if (!oldUpdates.isEmpty()) {
            policyUpdateDao.batchDelete(oldUpdates);
        }
        LOGGER.debug("New policy revision; id:{}, revision: {}, previous:{}", IdUtil.idAsString(policy.getId()),
                newRevision, oldRevision);
        policyService.updatePolicyRevision(policy);
    }

    /**
     * Builds a diff record at the policy's current revision, which the caller has already
     * advanced, on top of baseRevision; the data is a PolicyNest containing just the given
     * changes.
     */
    private PolicyUpdate newBaseDiffUpdate(Policy policy, BCLicenseFeature feature, StationPlatform platform,
                                           List<com.avast.bc.proto.Policy.PolicyBaseObject> compiledChanges, long baseRevision) {
        PolicyUpdate policyUpdate = new PolicyUpdate();
        policyUpdate.setCompanyId(policy.getCompanyId());
        policyUpdate.setPolicyId(policy.getId());
        policyUpdate.setFeature(feature);
        policyUpdate.setPlatform(platform);
        policyUpdate.setRevision(policy.getRevision());
        policyUpdate.setBaseRevision(baseRevision);
        policyUpdate.setUpdateData(com.avast.bc.proto.Policy.PolicyNest.newBuilder().addAllItems(compiledChanges).build().toByteString());
        return policyUpdate;
    }

    /**
     * Orders full records (base revision 0) before diffs, full records by revision descending and
     * diffs by base revision descending, with equal keys comparing as 0; for example full r5, full
     * r4, diff base 4, diff base 3.
     */
    private class PolicyUpdateSort implements Comparator<PolicyUpdate> {

        @Override
        public int compare(PolicyUpdate o1, PolicyUpdate o2) {
            if (o1.getBaseRevision() == 0 && o2.getBaseRevision() == 0) {
                if (o1.getRevision() > o2.getRevision()) {
                    return -1;
                } else if (o1.getRevision() < o2.getRevision()) {
                    return 1;
                }
            } else {
                if (o1.getBaseRevision() == 0) {
                    return -1;
                } else if (o2.getBaseRevision() == 0) {
                    return 1;
                } else if (o1.getBaseRevision() > o2.getBaseRevision()) {
                    return -1;
                } else if (o1.getBaseRevision() < o2.getBaseRevision()) {
                    return 1;
                }
            }
            return 0;
        }

    }

}
