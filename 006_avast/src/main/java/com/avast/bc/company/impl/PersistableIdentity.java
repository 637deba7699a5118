package com.avast.bc.company.impl;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.protobuf.ByteString;

import java.util.Optional;

/**
 * Cache key for the shard-context lookup, capturing a persistable's runtime class and id together
 * with the company and company group ids it reports. identityOf builds one only for objects
 * implementing BelongsToCompany or BelongsToCompanyGroup. Equality and hashing use just the class
 * and the id, so the owner ids ride along as data for the loader.
 */
final class PersistableIdentity<ID_TYPE> {

    static <ID_TYPE> Optional<PersistableIdentity> identityOf(Persistable<ID_TYPE> persistable) {

        if (!( (persistable instanceof BelongsToCompanyGroup)
                || (persistable instanceof BelongsToCompany)) ) {
            return Optional.empty();
        }
        // An object implementing both interfaces keeps both ids, and either may still be null if
        // its getter returns null.
        final ByteString companyId = persistable instanceof BelongsToCompany ? ((BelongsToCompany) persistable).getCompanyId() : null;
        final ByteString companyGroupId = persistable instanceof BelongsToCompanyGroup ? ((BelongsToCompanyGroup) persistable).getCompanyGroupId() : null;
        // Uses the runtime class, so two entity classes that share an id value still form separate
        // keys.
        final PersistableIdentity identity = new PersistableIdentity<>(persistable.getClass(), persistable.getId(), companyId, companyGroupId);
        return Optional.of((PersistableIdentity<ID_TYPE>) identity);
    }

    private final Class<? extends Persistable> type;
    private final ID_TYPE id;
    private final ByteString companyId;
    private final ByteString companyGroupId;

    private PersistableIdentity(Class<? extends Persistable> type, ID_TYPE id, ByteString companyId, ByteString companyGroupId) {
        this.type = type;
        this.id = id;
        this.companyId = companyId;
        this.companyGroupId = companyGroupId;
    }

    boolean belongsToCompany() {
        return companyId != null;
    }

    ByteString companyId() {
        return companyId;
    }

    boolean belongsToCompanyGroup() {
        return companyGroupId != null;
    }

    ByteString companyGroupId() {
        return companyGroupId;
    }

    Class<?> type() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof PersistableIdentity)) {
            return false;
        } else {
            @SuppressWarnings("unchecked")
            PersistableIdentity<ID_TYPE> that = (PersistableIdentity<ID_TYPE>) obj;
            if (!this.type.equals(that.type)) {
                return false;
            } else {
                // id must not be null, or both equals and hashCode throw a NullPointerException.
                return this.id.equals(that.id);
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal keys always get equal
        // hashes.
        int result = 17;
        result = result * 37 + type.hashCode();
        result = result * 37 + id.hashCode();
        return result;
    }

}
