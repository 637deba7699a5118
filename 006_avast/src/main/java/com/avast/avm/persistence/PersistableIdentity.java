/*
 * Cache key for shard context lookup, holding a persistable's class, its account id and the shard
 * context it carries, if any. identityOf gives empty for objects that do not implement
 * BelongsToAccount or whose account id is null, which lets the lookup skip them. equals and
 * hashCode cover all three fields, so two objects of the same class and account with different
 * carried contexts are separate keys.
 */
package com.avast.avm.persistence;

import com.avast.business.persistence.mybatis.dao.Persistable;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

import java.lang.reflect.Method;
import java.util.Optional;

final class PersistableIdentity {

    private final Class<? extends Persistable> type;
    private final ByteString id;
    private final ByteString shardContext;


    static Optional<PersistableIdentity> identityOf(Persistable<ByteString> persistable) {
        ByteString accountId = extractAccountId(persistable);

        if (accountId == null) {
            return Optional.empty();
        }

        // Null unless the object implements ShardContextProvider.
        ByteString shardContext = getShardContext(persistable);
        PersistableIdentity identity = new PersistableIdentity(persistable.getClass(), accountId, shardContext);

        return Optional.of(identity);
    }


    private static ByteString extractAccountId(Persistable persistable) {
        if (!(persistable instanceof BelongsToAccount)) {
            return null;
        }

        return ((BelongsToAccount) persistable).getAccountId();
    }

    private static ByteString getShardContext(Persistable persistable) {
        if (!(persistable instanceof ShardContextProvider)) {
            return null;
        }

        return ((ShardContextProvider) persistable).getShardContext();
    }


    PersistableIdentity(Class<? extends Persistable> type, ByteString id, ByteString shardContext) {
        this.type = type;
        this.id = id;
        this.shardContext = shardContext;
    }

    /**
     * Decided by the class, not the stored value, so a provider whose getShardContext returned
     * null still counts as having one.
     */
    public boolean hasShardContext() {
        return ShardContextProvider.class.isAssignableFrom(type);
    }


    public Class<? extends Persistable> getType() {
        return type;
    }

    public ByteString getId() {
        return id;
    }

    public ByteString getShardContext() {
        return shardContext;
    }

    /**
     * Reads the context from another object, such as a loaded account record, by reflection on the
     * ShardContextProvider method. Objects of other classes raise IllegalStateException, and
     * reflective failures are rethrown as RuntimeException.
     */
    public ByteString getShardContext(Object instance) {
        if (!ShardContextProvider.class.isAssignableFrom(instance.getClass())) {
            throw new IllegalStateException("Provided instance is not of type AccountRecord");
        }

        try {
            Method m = ShardContextProvider.class.getMethod("getShardContext");
            return (ByteString) m.invoke(instance);
        } catch (ReflectiveOperationException exc) {
            throw new RuntimeException(exc);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PersistableIdentity that = (PersistableIdentity) o;
        return Objects.equal(type, that.type) && Objects.equal(id, that.id) && Objects.equal(shardContext, that.shardContext);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type, id, shardContext);
    }
}
