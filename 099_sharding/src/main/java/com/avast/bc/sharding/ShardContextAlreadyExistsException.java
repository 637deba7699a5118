/*
 * Signals a conflict when a shard context is already present: the exception carries a shared
 * CONFLICT error code and a message built from the context's string form.
 */
package com.avast.bc.sharding;

import com.avast.bc.sharding.model.ShardContext;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;
import com.avast.business.exception.ErrorCodeImpl;

public class ShardContextAlreadyExistsException extends BusinessConsoleException {

    private static final ErrorCode ERROR_CODE = new ErrorCodeImpl("ShardContextAlreadyExists", ErrorCause.CONFLICT);

    public ShardContextAlreadyExistsException(ShardContext<?> shardContext) {
        super(ERROR_CODE, String.format("ShardContext [%s] already exists.", shardContext));
    }
}
