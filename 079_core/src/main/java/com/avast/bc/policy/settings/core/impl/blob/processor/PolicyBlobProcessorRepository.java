/*
 * Registry that maps each blob value type to the single processor responsible for it, built once
 * from the injected processors. Callers hand it a blob identification and get back the processor
 * for that identification's type.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor;

import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class PolicyBlobProcessorRepository {
	/**
	 * Keyed by each processor's responsibleFor() value and filled only in the constructor.
	 */
	private Map<PolicyBlobValueType, PolicyBlobValueProcessor> repository;

	@Inject
	public PolicyBlobProcessorRepository(final List<PolicyBlobValueProcessor> processors) {
		if(processors == null) {
			throw new RuntimeException("List of blob processors is null.");
		}
		// Collectors.toMap throws IllegalStateException if two processors report the same value
		// type, so each type must have exactly one processor.
		this.repository = processors.stream().collect(Collectors.toMap(PolicyBlobValueProcessor::responsibleFor, o -> o));

		// An empty injected list leaves the map empty, and construction fails here.
		if(this.repository.isEmpty()) {
			throw new RuntimeException("No policy blob processor is available.");
		}
	}


	public PolicyBlobValueProcessor findProcessor(final PolicyBlobIdentification identification) {
		ArgumentAssertion.mustNotBeNull(identification, "PolicyBlobIdentification");

		final PolicyBlobValueType blobValueType = identification.getType();
		ArgumentAssertion.mustNotBeNull(blobValueType, "PolicyBlobValueType");
		// A type with no registered processor results in an IllegalArgumentException rather than a
		// null return.
		final PolicyBlobValueProcessor processor = repository.get(blobValueType);
		if(processor == null) {
			throw new IllegalArgumentException("Cannot find policy blob value processor for blob type " + identification.getType().name() +  ".");
		}
		return processor;
	}
}
