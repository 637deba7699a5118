// Small replacement written for this project: an object cannot be created because a field is invalid.
package com.avast.business.persistence.mybatis.dao.exception;

import com.avast.bc.common.exception.model.EntityFieldViolationInfo;
import com.avast.business.exception.ErrorCode;

/**
 * An object cannot be created; the details name the offending field.
 */
public class CannotCreateEntityException extends DataStorageException {

    public CannotCreateEntityException(String message, ErrorCode errorCode, EntityFieldViolationInfo entityFieldViolationInfo) {
        super(message, errorCode, null, entityFieldViolationInfo);
    }
}
