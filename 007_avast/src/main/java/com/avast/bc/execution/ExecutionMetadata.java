/*
 * Holds two shared string key constants; the private constructor keeps the class from being
 * instantiated.
 */
package com.avast.bc.execution;

public class ExecutionMetadata {

    public static final String METADATA_ACCOUNT_KEY = "AccountKey";

    public static final String CONSOLE_SHARD_CONTEXT = "consoleShardContext";

    private ExecutionMetadata() {
        // do nothing
    }
}
