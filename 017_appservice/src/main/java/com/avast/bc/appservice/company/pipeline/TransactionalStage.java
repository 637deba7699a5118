package com.avast.bc.appservice.company.pipeline;

import com.avast.bc.appservice.company.pipeline.model.StageMessage;

/**
 * Specialization of {@link Stage} and a wrapper for transactional stage tasks.
 *
 * @param <T> pipeline input type.
 */
public interface TransactionalStage<T> extends Stage<T> {

	/**
	 * Executes rollback task in case of pipeline execution failure
	 *
	 * @param message - stage message wrapper of pipeline input data
	 */
	void rollback(StageMessage<T> message);
}
