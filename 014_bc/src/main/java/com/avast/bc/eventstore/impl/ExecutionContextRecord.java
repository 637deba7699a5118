/*
 * Flat snapshot of a BcExecutionContext. ExecutionContextRecordMapper builds it and reads it back,
 * and CompanyEventRecordMapper serializes it with JsonMapper into a CompanyEventRecord's
 * executionContext string.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.common.util.IdUtil;
import com.google.common.base.Objects;
import com.google.protobuf.ByteString;

/**
 * BcExecutionContext for storing and fetching from eventstore.
 */
public class ExecutionContextRecord {
    /**
     * String form of the shard context, produced by getValueAsString and parsed back with
     * ByteStringShardContext.fromString.
     */
    private String shardContext;
    private ByteString userId;
    private ByteString clientId;
    private String sourceDataCenterId;
    private String contextId;

    public String getShardContext() {
        return shardContext;
    }

    public void setShardContext(final String shardContext) {
        this.shardContext = shardContext;
    }

    public ByteString getUserId() {
        return userId;
    }

    public void setUserId(final ByteString userId) {
        this.userId = userId;
    }

    public ByteString getClientId() {
        return clientId;
    }

    public void setClientId(final ByteString clientId) {
        this.clientId = clientId;
    }

    public String getSourceDataCenterId() {
        return sourceDataCenterId;
    }

    public void setSourceDataCenterId(final String sourceDataCenterId) {
        this.sourceDataCenterId = sourceDataCenterId;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(final String contextId) {
        this.contextId = contextId;
    }

    /**
     * Renders the ByteString ids through IdUtil.idAsString instead of ByteString's own toString,
     * so they appear in IdUtil's string form.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("shardContext", shardContext).add("userId", IdUtil.idAsString(userId))
                .add("clientId", IdUtil.idAsString(clientId)).add("sourceDataCenterId", sourceDataCenterId)
                .add("contextId", contextId).toString();
    }
}
