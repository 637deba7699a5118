/*
 * Declares the same blob operations as the default provider, but each takes a caller-supplied
 * handler in place of a logged-in user ID. The caller therefore decides where policy items are
 * read from and written to.
 */
package com.avast.bc.policy.settings.core.impl.blob.provider;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.policy.settings.core.impl.blob.processor.PolicyBlobRepositoryHandler;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.google.protobuf.ByteString;

import java.util.List;

@Transactional
public interface PolicyBlobPassThroughProvider {
    List<PresentablePolicyBlob> getValues(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification);
    PresentablePolicyBlob getValue(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification);
    PresentablePolicyBlob addValue(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification, PresentablePolicyBlob value);
    List<PresentablePolicyBlob> addValues(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification, List<PresentablePolicyBlob> values);
    PresentablePolicyBlob editValue(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification, PresentablePolicyBlob value);
    void deleteValue(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification);
    /**
     * reorderedIndexes has the same meaning as in the default provider: positions are collection
     * indexes and values are rows.
     */
    List<PresentablePolicyBlob> reorderValues(PolicyBlobRepositoryHandler handler, ByteString policyId, PolicyBlobIdentification identification, List<Integer> reorderedIndexes);
}
