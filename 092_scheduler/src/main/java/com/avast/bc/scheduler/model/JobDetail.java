package com.avast.bc.scheduler.model;

import com.google.protobuf.ByteString;

import java.util.Map;

/**
 * Output job details bean produced by sending job to <code>Scheduler</code> queue.
 *
 */
public class JobDetail {

    private final String name;
    private final ByteString companyId;
    private final ByteString shardContext;
    /**
     * The map is not copied; getParams returns the same map that was passed in.
     */
    private Map<String, String> params;

    /**
     * Constructor
     *
     * @param name Job name
     * @param companyId Company id for this scheduled job
     * @param shardContext Shard context
     * @param params Job parameters
     */
    public JobDetail(String name, ByteString companyId, ByteString shardContext, Map<String, String> params) {
        // No null checks are made; values are kept exactly as given.
        this.name = name;
        this.companyId = companyId;
        this.shardContext = shardContext;
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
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

    @Override
    public String toString() {
        return "JobDetail{" +
                "name='" + name + '\'' +
                ", companyId=" + companyId +
                ", shardContext=" + shardContext +
                ", params=" + params +
                '}';
    }
}
