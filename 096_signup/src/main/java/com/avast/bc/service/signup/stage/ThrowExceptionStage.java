/*
 * A stage over any payload type whose execution always throws a RuntimeException, so any pipeline
 * that includes it fails at that point. Its own rollback does nothing.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;

import javax.inject.Named;

@Named
public class ThrowExceptionStage extends AbstractNonCancelableTransactionalStage<Object> {
    @Override
    public void executeMessage(StageMessage<Object> stageMessage) throws Exception {
        throw new RuntimeException("Rollbackuj to ale...");
    }

    @Override
    public void rollback(StageMessage<Object> stageMessage) {

    }
}
