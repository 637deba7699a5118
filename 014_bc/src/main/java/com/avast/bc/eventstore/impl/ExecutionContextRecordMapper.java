/*
 * Converts a BcExecutionContext to an ExecutionContextRecord and back. Only the shard context,
 * source data center id, context id, client id and user id are carried over; the record has no
 * field for the user email.
 */
package com.avast.bc.eventstore.impl;

import com.avast.bc.common.executionctx.BcExecutionContext;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.avast.bc.util.assertion.ArgumentAssertion;

import javax.inject.Named;

/**
 * Mapper BcExecutionContext from/to ExecutionContextRecord.
 */
@Named
public class ExecutionContextRecordMapper {

    public ExecutionContextRecord map(final BcExecutionContext bcExecutionContext) {
        // Unlike the reverse mapping, a null context is rejected here; CompanyEventRecordMapper
        // checks for null before calling.
        ArgumentAssertion.mustNotBeNull(bcExecutionContext, "ExecutionContext");
        final ExecutionContextRecord executionContextRecord = new ExecutionContextRecord();

        executionContextRecord.setShardContext(bcExecutionContext.getShardContext().getValueAsString());
        executionContextRecord.setSourceDataCenterId(bcExecutionContext.getSourceDataCenterId());
        executionContextRecord.setContextId(bcExecutionContext.getContextId());
        executionContextRecord.setClientId(bcExecutionContext.getClientId());
        executionContextRecord.setUserId(bcExecutionContext.getUserId());

        return executionContextRecord;
    }

    public BcExecutionContext map(final ExecutionContextRecord executionContextRecord) {
        if (executionContextRecord == null) {
            return null;
        }
        // The context id and source data center id go through the constructor, and the rest
        // through setters.
        final BcExecutionContextImpl bcExecutionContext = new BcExecutionContextImpl(executionContextRecord
                .getContextId(), executionContextRecord.getSourceDataCenterId());

        // The shard context is always rebuilt as a ByteStringShardContext from its stored string,
        // whatever ShardContext type was set originally.
        bcExecutionContext.setShardContext((ShardContext) ByteStringShardContext
                .fromString(executionContextRecord.getShardContext()));
        bcExecutionContext.setClientId(executionContextRecord.getClientId());
        bcExecutionContext.setUserId(executionContextRecord.getUserId());

        return bcExecutionContext;
    }
}
