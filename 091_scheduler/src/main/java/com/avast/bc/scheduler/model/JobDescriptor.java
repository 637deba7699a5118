package com.avast.bc.scheduler.model;

import com.avast.bc.sharding.model.ShardContext;
import com.google.protobuf.ByteString;

import java.util.Map;

/**
 * Simple structure containing name of a job and other metadata describing the job.
 */
public interface JobDescriptor {
    /**
     * Returns name of the job which determines the type of operation the job performs.
     *
     * @return Name of the type of operation the job performs.
     */
    String getName();

    /**
     * Returns id of a company for which the job is supposed to act upon.
     *
     * @return Id of a company for which the job is supposed to act upon.
     */
    ByteString getCompanyId();

    /**
     * Returns id of a company for which the job is supposed to act upon.
     *
     * @return Id of a company for which the job is supposed to act upon.
     */
    String getCompanyIdAsString();

    /**
     * Returns shard context.
     *
     * @return Shard context.
     */
    ShardContext<?> getShardContext();

    /**
     * Returns timing information which determines how often and precisely when the job is supposed to be run.
     *
     * @return Timing information which determines how often and precisely when the job is supposed to be run.
     */
    JobTiming getTiming();

    /**
     * Returns this descriptor as map of {@code String} key-value pairs.
     *
     * @return This descriptor as map of {@code String} key-value pairs.
     */
    Map<String, String> asMap();
}
