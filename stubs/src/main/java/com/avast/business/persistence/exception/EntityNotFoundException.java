// Small replacement written for this project: no stored object has the looked-up property value.
package com.avast.business.persistence.exception;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.sharding.impl.BusinessConsoleInfrastructureErrorCode;

/**
 * No stored object of a type has the value looked up.
 */
public class EntityNotFoundException extends BusinessConsoleException {

    private EntityNotFoundException(String message) {
        super(message, BusinessConsoleInfrastructureErrorCode.ENTITY_NOT_FOUND);
    }

    public static EntityNotFoundException byProperty(Class<?> entityClass, String property, Object value) {
        return new EntityNotFoundException(String.format("Requested object [%s] with [%s] = [%s] not found.",
                entityClass.getSimpleName(), property, value));
    }
}
