/*
 * Runs each blob operation by picking a processor for the blob identification from the repository
 * and giving it a context built from the caller's handler and the policy ID. Unlike the default
 * implementation, it sets no user ID on the context and involves no policy compiler, so all reads
 * and writes go through the handler the caller passes in. The class keeps no state besides the
 * injected repository.
 */
package com.avast.bc.policy.settings.core.impl.blob.provider;

import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobProcessorRepository;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryContext;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryHandler;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Pass-through implementation of the blob capable provider. All operations are handled by a dedicated handler.
 */
@Named
public class PolicyBlobPassThroughProviderImpl implements PolicyBlobPassThroughProvider {

    /**
     * Shared by every method to resolve the processor, which is chosen from the identification
     * alone.
     */
    private PolicyBlobProcessorRepository repository;

    @Inject
    public PolicyBlobPassThroughProviderImpl(PolicyBlobProcessorRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<PresentablePolicyBlob> getValues(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification) {
        // A new context is built on every call, so no handler is remembered between operations.
        // The methods below follow the same pattern and differ only in the processor operation.
        return repository.findProcessor(identification).getList(
                constructContext(handler, policyId),
                identification
        );
    }

    @Override
    public PresentablePolicyBlob getValue(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification) {
        return repository.findProcessor(identification).getOne(
                constructContext(handler, policyId),
                identification
        );
    }

    @Override
    public PresentablePolicyBlob addValue(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification, PresentablePolicyBlob value) {
        return repository.findProcessor(identification).addOne(
                constructContext(handler, policyId),
                identification,
                value
        );
    }

    @Override
    public List<PresentablePolicyBlob> addValues(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification, List<PresentablePolicyBlob> values) {
        return repository.findProcessor(identification).addList(
                constructContext(handler, policyId),
                identification,
                values
        );
    }

    @Override
    public PresentablePolicyBlob editValue(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification, PresentablePolicyBlob value) {
        return repository.findProcessor(identification).edit(
                constructContext(handler, policyId),
                identification,
                value
        );
    }

    @Override
    public void deleteValue(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification) {
        // Delete returns nothing, so the caller gets no result beyond the absence of an exception.
        repository.findProcessor(identification).delete(
                constructContext(handler, policyId),
                identification
        );
    }

    @Override
    public List<PresentablePolicyBlob> reorderValues(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification, List<Integer> reorderedIndexes) {
        return repository.findProcessor(identification).reorder(
                constructContext(handler, policyId),
                identification,
                reorderedIndexes
        );
    }

    /**
     * Only the handler and policy ID are set, and forLoggedInUserId is not called here, so any
     * user-specific behaviour has to come from the handler.
     */
    private PolicyBlobRepositoryContext constructContext(PolicyBlobRepositoryHandler handler, ByteString policyId) {
        return PolicyBlobRepositoryContext.newBuilder()
            .useHandler(handler)
            .ofPolicyId(policyId)
            .build();
    }

}
