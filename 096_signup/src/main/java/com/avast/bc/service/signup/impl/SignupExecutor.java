/*
 * Runs a signup message through the signup pipeline on its own shard. It first maps the message's
 * shard context to a location built from the message's country code. It then runs the pipeline
 * inside that shard's execution context. If the pipeline fails, the mapping is removed again from
 * within that context, and the failure is rethrown as a BusinessConsoleException.
 */
package com.avast.bc.service.signup.impl;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.pipeline.BcPipeline;
import com.avast.bc.common.transaction.ExecutionContextExecutor;
import com.avast.bc.service.signup.model.SignupMessage;
import com.avast.bc.service.signup.sharding.ShardMappingService;
import com.avast.bc.sharding.model.BasicLocation;

public final class SignupExecutor {

    private final ShardMappingService shardMappingService;

    private final ExecutionContextExecutor executionContextExecutor;

    private final BcPipeline<SignupMessage> signupPipeline;

    public SignupExecutor(ShardMappingService shardMappingService, ExecutionContextExecutor executionContextExecutor,
          BcPipeline<SignupMessage> signupPipeline) {
        this.shardMappingService = shardMappingService;
        this.executionContextExecutor = executionContextExecutor;
        this.signupPipeline = signupPipeline;
    }

    public void executeSignup(SignupMessage signupMessage) {
        var shardContext = signupMessage.getShardContext();
        var countryCode = signupMessage.getCountry().getCountryCode();

        // The mapping has to exist before inExecutionContext, because the pipeline runs against
        // the shard it selects; an exception from this call propagates unwrapped.
        shardMappingService.addShardMapping(shardContext, BasicLocation.newLocation(countryCode));

        try {
            executionContextExecutor.inExecutionContext(shardContext,
                  () -> executePipelineWithShardMappingRemovaAfterError(signupMessage));
            return;
        } catch (BusinessConsoleException e) {
            throw e;
        } catch (Exception e) {
            throw createBusinessConsoleException(e);
        }
    }

    /**
     * Returns Object, always null, so it can serve as the body of the lambda passed to
     * inExecutionContext.
     */
    private Object executePipelineWithShardMappingRemovaAfterError(SignupMessage signupMessage) {
        try {
            signupPipeline.execute(signupMessage);
            return null;
        } catch (Exception e) {
            // If signup has failed, shard mapping should be removed
            shardMappingService.tryRemoveShardMappingForCurrentContext();
            throw createBusinessConsoleException(e);
        }
    }

    /**
     * A BusinessConsoleException is returned as it is so it is never wrapped twice; other
     * exceptions get a generic message with the cause attached.
     */
    private BusinessConsoleException createBusinessConsoleException(Exception e) {
        if (e instanceof BusinessConsoleException) {
            return (BusinessConsoleException) e;
        }
        return new BusinessConsoleException("Signup execution has failed.", e);
    }
}
