/*
 * Callback for a versioned write, taking the checked object and the expected version.
 */
package com.avast.bc.datastorage.dao.common;

import com.avast.bc.common.model.common.Persistable;

public interface VersionedDaoMethod<T extends Persistable> {
    int execute(T checkedDto, long expectedVersion);
}
