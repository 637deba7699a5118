/*
 * Shared logging key names; the shard filter reads SHARD_CONTEXT from the MDC.
 */
package com.avast.bc.common.logging;

public class LogSettings {

    public static final String CONTEXT_ID = "contextId";
    public static final String SHARD_CONTEXT = "shardContext";
}
