/*
 * Serves blob reads and writes for a given user and policy by handing each call to the blob
 * processor that the repository finds for the blob identification. Every public method builds a
 * fresh context through constructContext. That context's handler reads one policy item through the
 * policy compiler and writes one back, so processors reach policy data only through those two
 * calls. The class holds no per-call state, and the two injected collaborators are shared by all
 * calls.
 */
package com.avast.bc.policy.settings.core.impl.blob.provider;

import com.avast.bc.policy.settings.core.impl.PolicyCompiler;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobProcessorRepository;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryContext;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryHandler;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.google.protobuf.ByteString;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Default implementation of the blob provider. All operations are performed via the 'get' and 'set' methods of the policy compiler.
 */
@Named
public class PolicyBlobDefaultProviderImpl implements PolicyBlobDefaultProvider {

    /**
     * Used only inside the handler built by constructContext, to look up and store single policy
     * items.
     */
    private PolicyCompiler policyCompiler;
    /**
     * Maps a blob identification to the processor that carries out the requested operation.
     */
    private PolicyBlobProcessorRepository repository;

    @Inject
    public PolicyBlobDefaultProviderImpl(
            PolicyBlobProcessorRepository repository,
            PolicyCompiler policyCompiler
    ) {
        this.repository = repository;
        this.policyCompiler = policyCompiler;
    }

    @Override
    public List<PresentablePolicyBlob> getValues(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification) {
        // The context is built before the processor runs, so the processor gets a handler tied to
        // this user and policy. Each method below follows the same pattern and differs only in the
        // processor operation it calls.
        return repository.findProcessor(identification).getList(
                constructContext(loggedInUserId, policyId),
                identification
        );
    }

    @Override
    public PresentablePolicyBlob getValue(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification) {
        return repository.findProcessor(identification).getOne(
                constructContext(loggedInUserId, policyId),
                identification
        );
    }

    @Override
    public PresentablePolicyBlob addValue(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, PresentablePolicyBlob value) {
        return repository.findProcessor(identification).addOne(
                constructContext(loggedInUserId, policyId),
                identification,
                value
        );
    }

    @Override
    public List<PresentablePolicyBlob> addValues(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, List<PresentablePolicyBlob> values) {
        return repository.findProcessor(identification).addList(
                constructContext(loggedInUserId, policyId),
                identification,
                values
        );
    }

    @Override
    public PresentablePolicyBlob editValue(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, PresentablePolicyBlob value) {
        return repository.findProcessor(identification).edit(
                constructContext(loggedInUserId, policyId),
                identification,
                value
        );
    }

    @Override
    public List<PresentablePolicyBlob> editValues(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, List<PresentablePolicyBlob> values) {
        return repository.findProcessor(identification).editList(
                constructContext(loggedInUserId, policyId),
                identification,
                values
        );
    }

    @Override
    public void deleteValue(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification) {
        repository.findProcessor(identification).delete(
                constructContext(loggedInUserId, policyId),
                identification
        );
    }

    @Override
    public List<PresentablePolicyBlob> reorderValues(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, List<Integer> reorderedIndexes) {
        // reorderedIndexes is passed through unchanged; per the interface, its positions are
        // collection indexes and its values are rows, and the processor decides how to apply it.
        return repository.findProcessor(identification).reorder(
                constructContext(loggedInUserId, policyId),
                identification,
                reorderedIndexes
        );
    }

    /**
     * Builds a new context per call carrying the user ID, the policy ID and an anonymous handler.
     * The handler methods take their IDs as parameters, which shadow the ones given here, so they
     * act on whatever IDs the processor passes in.
     */
    private PolicyBlobRepositoryContext constructContext(ByteString loggedInUserId, ByteString policyId) {
        return PolicyBlobRepositoryContext.newBuilder()
            .forLoggedInUserId(loggedInUserId)
            .ofPolicyId(policyId)
            .useHandler(new PolicyBlobRepositoryHandler() {
                @Override
                public PolicyItem get(ByteString loggedInUserId, ByteString policyId, PolicyQuery query) {
                    // Exactly one query is sent, and a null user ID is wrapped as an empty
                    // Optional rather than passed as null.
                    List<PolicyItem> result = policyCompiler.getPolicyItemList(
                            Optional.ofNullable(loggedInUserId),
                            policyId,
                            Collections.singletonList(query)
                    );

                    // Only the first item is used, and an empty result becomes null, which
                    // processors calling get must allow for.
                    return result.isEmpty()
                            ? null
                            : result.get(0);
                }

                @Override
                public void set(ByteString loggedInUserId, ByteString policyId, PolicyItem item) {
                    // The item is wrapped in a one-element list, and the user ID is passed as is,
                    // unlike get, which wraps it in Optional.
                    policyCompiler.setPolicyItem(
                            loggedInUserId,
                            policyId,
                            Collections.singletonList(item)
                    );
                }
            })
            .build();
    }

}
