/*
 * A stage that can undo its work when a later stage fails.
 */
package com.avast.bc.common.pipeline;

import com.avast.bc.common.pipeline.model.StageMessage;

public interface TransactionalStage<T> extends Stage<T> {

    void rollback( StageMessage<T> message );
}
