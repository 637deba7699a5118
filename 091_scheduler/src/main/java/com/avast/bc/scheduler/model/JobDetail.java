/*
 * Holds a job's name, company id and shard context for execution, with read accessors.
 */
package com.avast.bc.scheduler.model;

import com.google.protobuf.ByteString;

import java.util.Map;

public class JobDetail {
    private final String name;
    private final ByteString companyId;
    private final ByteString shardContext;
    private Map<String, String> params;

    public JobDetail(String name, ByteString companyId, ByteString shardContext, Map<String, String> params) {
        this.name = name;
        this.companyId = companyId;
        this.shardContext = shardContext;
        // The params map is stored by reference without copying and has no getter here.
        this.params = params;
    }

    public String name() {
        return name;
    }

    public ByteString companyId() {
        return companyId;
    }

    public ByteString shardContext() {
        return shardContext;
    }
}
