/*
 * Contract for a processor that lists, reads, adds, edits, deletes and reorders entries of one
 * blob value type. Each call takes the context for storage and the identification for what to
 * touch. responsibleFor names that type, and the repository uses it as the lookup key.
 */
package com.avast.bc.policy.settings.core.impl.blob.processor;

import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValueType;

import java.util.List;

public interface PolicyBlobValueProcessor {
	/**
	 * Must differ between processors, since the registry rejects duplicate types.
	 */
	PolicyBlobValueType responsibleFor();
	List<PresentablePolicyBlob> getList(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification);
	PresentablePolicyBlob getOne(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification);
	PresentablePolicyBlob addOne(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification, PresentablePolicyBlob value);
	List<PresentablePolicyBlob> addList(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification, List<PresentablePolicyBlob> values);
	PresentablePolicyBlob edit(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification, PresentablePolicyBlob value);
	List<PresentablePolicyBlob> editList(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification, List<PresentablePolicyBlob> values);
	void delete(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification);
	/**
	 * Takes a list of indices and returns the resulting entries.
	 */
	List<PresentablePolicyBlob> reorder(PolicyBlobRepositoryContext context, PolicyBlobIdentification identification, List<Integer> indicies);
}
