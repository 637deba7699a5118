/*
 * Holds PolicyChange records in the in-memory store of InMemoryAbstractCrudDao and answers
 * getAllByPolicyAndUser by filtering data(). The other lookups declared by PolicyChangeDao return
 * null without reading the store. The create, update and delete overrides here either return null
 * or return without touching the store. As a result, getAllByPolicyAndUser sees only records that
 * were added through base-class members not overridden here.
 */
package com.avast.bc.policy.settings.core.impl.dao;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.datastorage.dao.common.InMemoryAbstractCrudDao;
import com.avast.bc.policy.settings.core.model.db.PolicyChange;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.stream.Collectors;

public class InMemoryPolicyChangeDao extends InMemoryAbstractCrudDao<PolicyChange> implements PolicyChangeDao {

    @Override
    public List<PolicyChange> getAllByPolicyAndUser(ByteString policyId, ByteString userId) {
        // Matches on policy id and user id. Entries are returned whether or not they are valid, in storage
        // order; an unknown policy gives an empty list.
        return data()
                .filter(u -> u.getPolicyId().equals(policyId))
                .filter(u -> u.getUserId().equals(userId))
                .collect(Collectors.toList());
    }

    /**
     * Returns null, not an empty list, for every combination of policy, user, feature and
     * platform.
     */
    @Override
    public List<PolicyChange> getByUserAndFeature(ByteString policyId, ByteString userId, BCLicenseFeature feature, StationPlatform platform) {
        return null;
    }

    @Override
    public PolicyChange getByUserAndFeatureAndOid(ByteString policyId, ByteString userId, BCLicenseFeature feature, StationPlatform platform, String oid) {
        return null;
    }

    /**
     * The query list is not read, and the result is null whatever it holds.
     */
    @Override
    public List<PolicyChange> getByUserAndPolicyQuery(ByteString policyId, ByteString userId, List<PolicyQuery> query) {
        return null;
    }

    @Override
    public List<String> getOidByUser(ByteString policyId, ByteString userId) {
        return null;
    }


    /**
     * Returns null for any id, whatever includeInvalid says; the store is not consulted.
     */
    @Override
    public PolicyChange get(ByteString id, boolean includeInvalid) throws DataStorageException {
        return null;
    }

    /**
     * Returns null for every id, including ids that are held in the store.
     */
    @Override
    public PolicyChange getCheckExists(ByteString id) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> List<PolicyChange> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        return null;
    }

    /**
     * Adds nothing to the store, so a change passed here is not returned by getAllByPolicyAndUser
     * later.
     */
    @Override
    public PolicyChange create(PolicyChange obj) throws DataStorageException {
        return null;
    }

    /**
     * Like create, this leaves the store unchanged for every object in the list.
     */
    @Override
    public List<PolicyChange> batchCreate(List<PolicyChange> objects) throws DataStorageException {
        return null;
    }

    @Override
    public List<PolicyChange> batchUpdate(List<PolicyChange> objects) throws DataStorageException {
        return null;
    }

    /**
     * The stored entry stays as it was, whatever versioned says.
     */
    @Override
    public PolicyChange update(PolicyChange dto, boolean versioned) throws DataStorageException {
        return null;
    }

    public List<PolicyChange> batchUpdate(List<PolicyChange> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {

    }

    /**
     * Removes nothing, so entries with this id stay visible to getAllByPolicyAndUser; the delete
     * and batchDelete variants below behave the same.
     */
    @Override
    public void delete(ByteString id, long version) throws DataStorageException {

    }

    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {

    }

    @Override
    public void delete(PolicyChange policyChange) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<PolicyChange> objects) throws DataStorageException {

    }

    public void delete(ByteString id) throws DataStorageException {

    }

    public void batchDelete(List<PolicyChange> objects, boolean versioned) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {

    }

    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {

    }

    /**
     * Returns null, so this DAO names no persistable class.
     */
    public Class<PolicyChange> getPersistableClass() {
        return null;
    }
}
