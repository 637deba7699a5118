/*
 * Read-by-key and insert contract for one DTO type keyed by I.
 */
package com.avast.bc.sharding.cassandra.dao.common;

import com.avast.bc.cache.annotation.Cached;

public interface CrudDao<T, I> {

   @Cached(reloadIfNullCached = true)
   T get(I id);

   T create(T dto);

}
