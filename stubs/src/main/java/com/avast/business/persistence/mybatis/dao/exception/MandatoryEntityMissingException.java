// Small replacement written for this project: an object that must exist is missing.
package com.avast.business.persistence.mybatis.dao.exception;

import com.avast.bc.common.exception.model.MandatoryEntityMissingInfo;
import com.avast.business.exception.ErrorCode;

/**
 * An object that must always exist (such as a company's default group) is missing.
 */
public class MandatoryEntityMissingException extends DataStorageException {

    public MandatoryEntityMissingException(String message, ErrorCode errorCode, MandatoryEntityMissingInfo mandatoryEntityMissingInfo) {
        super(message, errorCode, null, mandatoryEntityMissingInfo);
    }
}
