package com.avast.bc.sharding;

import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.exception.ErrorCause;
import com.avast.business.exception.ErrorCode;
import com.avast.business.exception.ErrorCodeImpl;

import java.util.UUID;

/**
 * Exception thrown for situations, when requested data represented by <b>Sharded Item</b> could not be found.
 */
public class ShardedItemNotFound extends BusinessConsoleException {

    private static final String ERROR_MSG_NO_SHARDED_ITEM_BY_CONTEXT = "No Sharded Item found for given Context [%s].";
    /**
     * Carries cause ENTITY_NOT_FOUND so callers can treat it as a missing entity rather than a
     * general failure.
     */
    private static final ErrorCode ERROR_CODE = new ErrorCodeImpl("ShardedItemNotFound", ErrorCause.ENTITY_NOT_FOUND);

    /**
     * Constructor setting a message naming the given context.
     *
     * @param context given context id
     */
    public ShardedItemNotFound(final UUID context) {
        // String.format with %s prints a null id as "null" instead of failing.
        super(ERROR_CODE, String.format(ERROR_MSG_NO_SHARDED_ITEM_BY_CONTEXT, context));
    }
}
