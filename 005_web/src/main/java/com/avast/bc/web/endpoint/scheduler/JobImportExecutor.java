package com.avast.bc.web.endpoint.scheduler;

import com.google.protobuf.ByteString;

/**
 * Executor of the import job for the given company.
 */
public interface JobImportExecutor {

    /**
     * Called once per company. An exception thrown here is recorded as an error for that shard
     * context.
     */
    void execute(ByteString companyId);

}
