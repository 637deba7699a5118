// Small replacement written for this project: a requested stored object does not exist.
package com.avast.business.persistence.mybatis.dao.exception;

import com.avast.bc.common.exception.model.EntityWithIdInfo;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

/**
 * A requested object is not stored; the details name its type and id.
 */
public class EntityNotFoundException extends DataStorageException {

    private static final String MESSAGE = "Requested object [%s] with ID [%s] not found in database.";

    public EntityNotFoundException(EntityWithIdInfo entityNotFound) {
        super(String.format(MESSAGE, entityNotFound.getEntityName(), entityNotFound.getEntityIdAsString()),
                BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND, null, entityNotFound);
    }
}
