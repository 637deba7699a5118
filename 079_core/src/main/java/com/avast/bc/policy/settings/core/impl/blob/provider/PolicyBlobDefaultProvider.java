package com.avast.bc.policy.settings.core.impl.blob.provider;

import com.avast.bc.common.aop.transaction.Transactional;
import com.avast.bc.policy.settings.core.impl.model.blob.PresentablePolicyBlob;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.google.protobuf.ByteString;

import java.util.List;

/**
 * Provider for the blob functionality. All methods use default handlers to manipulate the data.
 */
@Transactional
public interface PolicyBlobDefaultProvider {

    /**
     * Provides the blob values.
     *
     * @param loggedInUserId    the logged in user ID
     * @param policyId          the policy ID
     * @param identification    the blob identification
     * @return Value
     */
    List<PresentablePolicyBlob> getValues(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification);

    /**
     * Provides the value.
     *
     * @param loggedInUserId    the logged in user ID
     * @param policyId          the policy ID
     * @param identification    the blob identification
     * @return Value
     */
    PresentablePolicyBlob getValue(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification);

    /**
     * Adds a single value to the blob collection.
     *
     * @param loggedInUserId    the logged in user ID
     * @param policyId          the policy ID
     * @param identification    the blob identification
     * @param value             the value to add to the blob collection
     * @return Value
     */
    PresentablePolicyBlob addValue(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, PresentablePolicyBlob value);

    /**
     * Adds multiple values to the blob collection.
     *
     * @param loggedInUserId    the logged in user ID
     * @param policyId          the policy ID
     * @param identification    the blob identification
     * @param values            the values to add to the blob collection
     * @return Value
     */
    List<PresentablePolicyBlob> addValues(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, List<PresentablePolicyBlob> values);

    /**
     * Edits a single value in the blob collection.
     *
     * @param loggedInUserId    the logged in user ID
     * @param policyId          the policy ID
     * @param identification    the blob identification
     * @param value             the value to be edited in the collection
     * @return Value
     */
    PresentablePolicyBlob editValue(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, PresentablePolicyBlob value);

    /**
     * Edits multiple values in the blob collection.
     *
     * @param loggedInUserId    the logged in user ID
     * @param policyId          the policy ID
     * @param identification    the blob identification
     * @param values            the values to be edited in the collection
     * @return Value
     */
    List<PresentablePolicyBlob> editValues(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, List<PresentablePolicyBlob> values);

    /**
     * Deletes a single value in the blob collection.
     *
     * @param loggedInUserId    the logged in user ID
     * @param policyId          the policy ID
     * @param identification    the blob identification
     */
    void deleteValue(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification);

    /**
     * Reorder method.
     *
     * @param loggedInUserId        the logged in user ID
     * @param policyId              the policy ID
     * @param identification        the blob identification
     * @param reorderedIndexes      reorder indexes (indexes represent collection indexes and their values individual rows).
     * @return Value
     */
    List<PresentablePolicyBlob> reorderValues(ByteString loggedInUserId, ByteString policyId, PolicyBlobIdentification identification, List<Integer> reorderedIndexes);

}
