package com.avast.bc.appservice.company.pipeline;

/**
 * Generic pipeline interface.
 *
 * @param <T> pipeline input type.
 */
public interface BcPipeline<T> {

	/**
	 * Executes pipeline processing.
	 */
	void execute(T message);
}
