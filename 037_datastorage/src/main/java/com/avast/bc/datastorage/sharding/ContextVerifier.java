/*
 * Contract for checking that a Persistable belongs to the current shard context, failing with
 * DataStorageException otherwise.
 */
package com.avast.bc.datastorage.sharding;

import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;

public interface ContextVerifier {
    void verifyContext(Persistable persistable) throws DataStorageException;
}
