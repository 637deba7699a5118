/*
 * Reduces a Persistable to its runtime class and id, plus the company and company group ids used
 * to work out its shard context. equals and hashCode use only class and id, so two snapshots of
 * the same object give one cache key.
 */
package com.avast.bc.datastorage.sharding;

import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.BelongsToCompanyGroup;
import com.avast.bc.common.model.common.Persistable;
import com.google.protobuf.ByteString;

/**
 * Contains just an identity of a Persistable.
 *
 * We need this class because of caching of ShardContext.
 * The caching should be done by identity of a particular Persistable.
 */
final class PersistableIdentity {

    private final Class<? extends Persistable> type;
    private final ByteString id;

    private final ByteString companyId; // may be null
    private final ByteString companyGroupId; // may be null

    static PersistableIdentity identityOf(Persistable persistable) {
        // Each id is null when the object does not implement the matching interface or its getter
        // returns null, which is what belongsToCompany and belongsToCompanyGroup test.
        ByteString companyId = (persistable instanceof BelongsToCompany) ? ((BelongsToCompany) persistable).getCompanyId() : null;
        ByteString companyGroupId = (persistable instanceof BelongsToCompanyGroup) ? ((BelongsToCompanyGroup) persistable).getCompanyGroupId() : null;
        // getClass gives the concrete class, so a subclass instance with the same id is a
        // different key.
        return new PersistableIdentity(persistable.getClass(), persistable.getId(), companyId, companyGroupId);
    }

    private PersistableIdentity(Class<? extends Persistable> type, ByteString id, ByteString companyId, ByteString companyGroupId) {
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
        if (this == obj) return true;
        if (!(obj instanceof PersistableIdentity)) return false;

        PersistableIdentity that = (PersistableIdentity) obj;
        if (!type.equals(that.type)) return false;
        // A null id makes this method and hashCode throw NullPointerException.
        return id.equals(that.id);
    }

    @Override
    public int hashCode() {
        // Combines, with multipliers 17 and 37, the same two fields equals uses, so equal
        // identities get equal hashes; int overflow simply wraps.
        int result = 17;
        result = 37 * result + type.hashCode();
        result = 37 * result + id.hashCode();
        return result;
    }
}
