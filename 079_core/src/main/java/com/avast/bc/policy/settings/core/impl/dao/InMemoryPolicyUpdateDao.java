/*
 * Keeps PolicyUpdate records in the in-memory store of InMemoryAbstractCrudDao. Full updates for a
 * revision are found by policy id, by revision, by a base revision of zero and by validity, and
 * are then matched against the requested feature and platform pairs. getAllByPolicy lists every
 * update of a policy, and batchCreate stores a list through the inherited create. Apart from
 * these, the public members here return null or do nothing, without touching the store.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.impl.model.FeatureWithPlatform;
import com.avast.bc.datastorage.dao.common.InMemoryAbstractCrudDao;
import com.avast.bc.policy.settings.core.model.db.PolicyUpdate;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class InMemoryPolicyUpdateDao extends InMemoryAbstractCrudDao<PolicyUpdate> implements PolicyUpdateDao {

    @Override
    public List<PolicyUpdate> getFullUpdates(ByteString policyId, long revision, StationPlatform platform, Set<BCLicenseFeature> features) {
        return null;
    }

    @Override
    public List<PolicyUpdate> getDiffUpdates(ByteString policyId, long revision, long baseRevision, StationPlatform platform, Set<BCLicenseFeature> features) {
        return null;
    }

    @Override
    public List<PolicyUpdate> getFullUpdatesByFeatureWithPlatform(ByteString policyId, long revision, Set<FeatureWithPlatform> features) {
        // Only updates with base revision 0 count as full updates, and invalid entries are dropped
        // as well.
        List<PolicyUpdate> myUpdates = data()
                .filter(policy -> policy.getPolicyId().equals(policyId))
                .filter(policy -> policy.getRevision() == revision)
                .filter(policy -> policy.getBaseRevision() == 0L)
                .filter(policy -> policy.isValid())
                .collect(Collectors.toList());

        List<PolicyUpdate> result = new ArrayList<>();
        // Each update is compared with == on feature and platform against every requested pair.
        // Example: updates for (A, WIN) and (A, MAC) at this revision and a request for {(A, WIN)}
        // yield only the first one; an empty set yields an empty list. Output follows store order.
        for (PolicyUpdate update : myUpdates) {
            for (FeatureWithPlatform f : features) {
                if (update.getFeature() == f.getFeature() && update.getPlatform() == f.getPlatform()) {
                    result.add(update);
                }
            }
        }

        return result;
    }

    private List<PolicyUpdate> getFullUpdates(FeatureWithPlatform feature, List<PolicyUpdate> updates) {
        return updates.stream()
                .filter(policy -> policy.getFeature().equals(policy.getFeature().equals(feature.getFeature()) && policy.getPlatform().equals(feature.getPlatform())))
                .collect(Collectors.toList());
    }


    @Override
    public List<PolicyUpdate> getAllByPolicy(ByteString policyId) {
        // Includes invalid updates and every revision, in store order; an unknown policy gives an
        // empty list.
        return data()
                .filter(u -> u.getPolicyId().equals(policyId))
                .collect(Collectors.toList());
    }

    @Override
    public List<PolicyUpdate> getAllFullUpdatesByRevision(ByteString policyId, long revision) {
        return null;
    }

    /**
     * Returns null for every id, whatever includeInvalid says.
     */
    @Override
    public PolicyUpdate get(ByteString id, boolean includeInvalid) throws DataStorageException {
        return null;
    }

    @Override
    public PolicyUpdate getCheckExists(ByteString id) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> List<PolicyUpdate> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        return null;
    }

    @Override
    public List<PolicyUpdate> batchCreate(List<PolicyUpdate> objects) throws DataStorageException {

        // Each object goes through the inherited create in input order, and the returned list
        // holds create's results in that same order.
        List<PolicyUpdate> updates = objects.stream()
                .map(this::create)
                .collect(Collectors.toList());

        return updates;
    }

    @Override
    public List<PolicyUpdate> batchUpdate(List<PolicyUpdate> objects) throws DataStorageException {
        return null;
    }

    /**
     * Changes nothing in the store, so stored updates keep their state.
     */
    @Override
    public PolicyUpdate update(PolicyUpdate policyUpdate, boolean versioned) throws DataStorageException {
        return null;
    }

    public List<PolicyUpdate> batchUpdate(List<PolicyUpdate> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {

    }

    /**
     * Removes nothing, so deleted updates still appear in getAllByPolicy; the other delete
     * variants below behave the same.
     */
    @Override
    public void delete(ByteString id, long version) throws DataStorageException {

    }

    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {

    }

    @Override
    public void delete(PolicyUpdate policyUpdate) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<PolicyUpdate> objects) throws DataStorageException {

    }

    public void delete(ByteString id) throws DataStorageException {

    }

    public void batchDelete(List<PolicyUpdate> objects, boolean versioned) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {

    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {

    }

    public Class<PolicyUpdate> getPersistableClass() {
        return null;
    }
}
