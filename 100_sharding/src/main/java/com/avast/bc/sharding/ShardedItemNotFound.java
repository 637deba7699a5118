/*
 * Signals that no sharded item exists for a UUID context; the message embeds the context's text
 * form.
 */
package com.avast.bc.sharding;

import java.util.UUID;

public class ShardedItemNotFound extends ShardingException
{
    private static final String ERROR_MSG_NO_SHARDED_ITEM_BY_CONTEXT = "No Sharded Item found for given Context [%s].";

    public ShardedItemNotFound(final UUID context)
    {
        super(String.format(ERROR_MSG_NO_SHARDED_ITEM_BY_CONTEXT, context));
    }
}
