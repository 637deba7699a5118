// Small replacement written for this project: an update met a newer stored version (optimistic locking).
package com.avast.business.persistence.mybatis.dao.exception;

import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

/**
 * An update or delete carried an old version, or the object is no longer stored.
 */
public class OptimisticLockException extends DataStorageException {

    private static final String MESSAGE = "Tried to update object [%s] with old version or an object no longer exists.";

    public OptimisticLockException(EntityWithIdInfo entityBeingUpdated) {
        super(String.format(MESSAGE, entityBeingUpdated.getEntityName()),
                BusinessConsoleInfrastructureErrorCode.OPTIMISTIC_LOCK, null, entityBeingUpdated);
    }
}
