/*
 * Callback through which daoManager runs one write for a checked object and gets its row count.
 */
package com.avast.bc.datastorage.dao.common;

import com.avast.bc.common.model.common.Persistable;

public interface SimpleDaoMethod<T extends Persistable> {
    int execute(T checkedDto);
}
