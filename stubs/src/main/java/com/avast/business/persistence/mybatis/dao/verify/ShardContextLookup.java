// Small replacement written for this project: finds the shard a stored object belongs to.
package com.avast.business.persistence.mybatis.dao.verify;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.persistence.mybatis.dao.Persistable;

import java.util.Optional;

/**
 * Finds the shard context of a stored object; empty when the object is not of a kind this lookup
 * knows. The DAO manager checks with it that objects are written in their own shard.
 */
public interface ShardContextLookup {

    Optional<ShardContext<?>> lookup(Persistable persistable);

    /**
     * Forgets what the lookup remembers of the object, after the object moved to another company;
     * lookups that remember nothing keep the default, which does nothing.
     */
    default void invalidate(Persistable persistable) {
    }
}
