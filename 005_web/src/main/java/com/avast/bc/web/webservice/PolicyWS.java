/*
 * Exposes policy management as JSON-RPC service operations: reading, creating, renaming,
 * assigning, deleting and duplicating policies, editing their settings tree and items, saving or
 * discarding pending edits, and managing list-like blob values. Nearly every operation hands its
 * arguments straight to PolicyService, PolicyAssignmentService or the blob provider, adding only
 * array-to-list conversion, the current user's identity and view/model mapping of blob values.
 * Permission requirements are declared with @RequiredPermission, sometimes on the method and
 * sometimes on individual parameters, so different arguments of one call can require different
 * operations. Settings-editing, change-tracking and blob operations pass the session user (or its
 * id) so the services can scope each call to that user.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.Station;
import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.bc.common.web.authentication.CurrentSession;
import com.avast.bc.policy.settings.core.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.impl.blob.provider.PolicyBlobDefaultProvider;
import com.avast.bc.policy.settings.core.impl.mapper.view.PolicyModelViewMappingProvider;
import com.avast.bc.policy.settings.core.model.db.PolicyView;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.PolicyTreeTopLevelNode;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValue;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(Policy.class)
public class PolicyWS {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolicyWS.class);

    /**
     * Collaborators injected once through the constructor; apart from these the class holds no
     * state, so each call's behaviour depends only on these services and the current session.
     */
    private final PolicyService policyService;
    private final CurrentSession currentSession;
    private final PolicyAssignmentService policyAssignmentService;
    private final PolicyBlobDefaultProvider policyBlobDefaultProvider;
    private final PolicyModelViewMappingProvider policyModelViewMappingProvider;

    @Inject
    public PolicyWS(PolicyService policyService, CurrentSession currentSession, PolicyAssignmentService policyAssignmentService,
                    PolicyBlobDefaultProvider policyBlobDefaultProvider, PolicyModelViewMappingProvider policyModelViewMappingProvider) {
        this.policyService = policyService;
        this.currentSession = currentSession;
        this.policyAssignmentService = policyAssignmentService;
        this.policyBlobDefaultProvider = policyBlobDefaultProvider;
        this.policyModelViewMappingProvider = policyModelViewMappingProvider;
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public Policy get(ByteString id) {
        // The READ requirement is declared on the method rather than on the id parameter; the
        // lookup and its result for an unknown id are left entirely to policyService.
        return policyService.get(id);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.CREATE, idInfo = Company.class)
    public Policy create(Policy policy) {
        // CREATE is declared with idInfo Company, unlike get, which relies on the Policy
        // permission area alone.
        return policyService.create(policy);
    }

    @ServiceOperation
    public Policy updatePolicy(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString id,
                               String name) {

        // Only the id parameter carries the UPDATE requirement; the new name is passed through
        // exactly as received.
        return policyService.updatePolicy(id, name);
    }

    @ServiceOperation
    public void assignPolicy(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Group.class) ByteString[] groups,
            @RequiredPermission(operation = AuthorizedOperation.UPDATE, idInfo = Station.class) ByteString[] stations,
            @RequiredPermission(operation = AuthorizedOperation.READ, nullable = true) ByteString policyId) {

        // Groups and stations each need UPDATE on their own kind of object, while the target
        // policy needs only READ and may be null because its check is marked nullable; what a null
        // policy id means is decided by assignPolicyById. Both arrays must be non-null, since
        // Arrays.asList rejects a null array, but empty arrays simply become empty lists.
        policyAssignmentService.assignPolicyById(Arrays.asList(groups), Arrays.asList(stations), policyId);
    }

    @ServiceOperation
    public void deletePolicy(@RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString[] policyId,
                             @RequiredPermission(operation = AuthorizedOperation.READ, nullable = true)
                             ByteString insteadAssignPolicy) {
        // Every id in policyId is checked for DELETE, and the replacement policy is checked for
        // READ but may be null; the list and the optional replacement go to a single deletePolicy
        // call.
        policyService.deletePolicy(Arrays.asList(policyId), insteadAssignPolicy);
    }

    @ServiceOperation
    public void delete(@RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString id, long version) {
        // The version is not checked here and is handed on unchanged with the id to
        // policyService.delete.
        policyService.delete(id, version);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.DELETE)
    public void batchDelete(ByteString[] policyId) {
        // The array is wrapped as a fixed-size list view over the same elements before being
        // handed to batchDelete.
        policyService.batchDelete(Arrays.asList(policyId));
    }

    @ServiceOperation
    public ConstrainedQueryResult<Policy> getByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            ConstrainedQuery query) {
        // Unlike getViewByCompanyAndConstraint below, this query passes no user id, so its result
        // depends only on the company and the constraint.
        return policyService.getByCompanyAndConstraint(companyId, query);
    }

    @ServiceOperation
    public ConstrainedQueryResult<PolicyView> getViewByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            ConstrainedQuery query) {
        // Adds the current user's id to the call, which the plain getByCompanyAndConstraint
        // variant does not pass.
        return policyService.getViewByCompanyAndConstraint(currentUserId(), companyId, query);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public PolicyView getViewByPolicyId(ByteString id) {
        return policyService.getViewByPolicyId(currentUserId(), id);
    }

    @ServiceOperation
    public Policy duplicate(@RequiredPermission(operation = AuthorizedOperation.CREATE, idInfo = Company.class) Policy policy,
                            @RequiredPermission(operation = AuthorizedOperation.READ) ByteString sourceId) {
        // Requires CREATE for the new policy and READ for the source it is copied from; both
        // objects go to the service unchanged.
        return policyService.duplicate(policy, sourceId);
    }

    // 4 endpoints for handling the edit of a policy settings
    @ServiceOperation
    public PolicyTreeTopLevelNode getPolicyTree(
            @RequiredPermission(operation = AuthorizedOperation.READ) ByteString policyId,
            BCLicenseFeature feature, StationPlatform platform) {
        // The tree is requested per user, feature and platform, so the same policy can yield
        // different trees for different feature and platform arguments.
        return policyService.getPolicyTree(currentUserId(), policyId, feature, platform);
    }

    @ServiceOperation
    public PolicyItem getPolicyItem(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString policyId,
                                    BCLicenseFeature feature, StationPlatform platform, String oid) {
        // The single item is selected by its oid within the policy, feature and platform passed
        // in.
        return policyService.getPolicyItem(currentUserId(), policyId, feature, platform, oid);
    }

    @ServiceOperation
    public List<PolicyItem> getPolicyItemList(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString policyId,
                                              PolicyQuery[] query) {
        // The query array is handed over as an array, not converted to a list as in the delete and
        // assignment operations.
        return policyService.getPolicyItemList(currentUserId(), policyId, query);
    }

    @ServiceOperation
    public void setPolicyItem(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString policyId,
                              PolicyItem[] policyItems) {
        // All items in the array are written in a single setPolicyItem call for the current user;
        // nothing is returned, so callers re-read items to see the stored state.
        policyService.setPolicyItem(currentUserId(), policyId, policyItems);
    }

    // Set Policy - to save changes to model record
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public List<String> listUnsavedChanges(ByteString policyId) {
        // Returns the pending changes recorded for this user and policy as strings; only READ is
        // needed because nothing is modified.
        return policyService.listUnsavedChanges(currentUserId(), policyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public void discardUnsavedChanges(ByteString policyId) {
        // Needs UPDATE because it throws away the current user's pending edits on this policy.
        policyService.discardUnsavedChanges(currentUserId(), policyId);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public Policy updateAndSaveChanges(Policy policy) {
        // Passes the whole session user object, not just its id as the editing operations above
        // do, together with the updated policy.
        return policyService.updateAndSaveChanges(currentSession.user(), policy);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.UPDATE)
    public Policy saveChanges(ByteString id) {
        // Like updateAndSaveChanges, passes the full session user; only the policy id is sent, so
        // the pending changes are what gets saved.
        return policyService.saveChanges(currentSession.user(), id);
    }

    // Policy Blob - endpoint for handling list-like blob values
    @ServiceOperation
    public List<PolicyBlobValue> getPolicyBlobValues(
            @RequiredPermission(operation = AuthorizedOperation.READ) ByteString policyId,
            PolicyBlobIdentification identification
    ) {
        // Values are fetched from the blob provider in model form and converted to view form, with
        // the identification choosing how each value is mapped.
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.getValues(currentUserId(), policyId, identification));
    }

    @ServiceOperation
    public PolicyBlobValue getPolicyBlobValue(
            @RequiredPermission(operation = AuthorizedOperation.READ) ByteString policyId,
            PolicyBlobIdentification identification
    ) {
        // Same read path as getPolicyBlobValues but for one value, mapped to view form with the
        // same identification.
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.getValue(currentUserId(), policyId, identification));
    }

    @ServiceOperation
    public PolicyBlobValue addPolicyBlobValue(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString policyId,
            PolicyBlobIdentification identification,
            PolicyBlobValue value
    ) {
        // The incoming view value is first mapped to model form, stored by the provider, and the
        // stored result is mapped back to view form, using the identification for both directions.
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.addValue(currentUserId(), policyId, identification,
                        policyModelViewMappingProvider.mapPolicyBlobValueToModel(identification, value)));
    }

    @ServiceOperation
    public List<PolicyBlobValue> addPolicyBlobValues(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString policyId,
            PolicyBlobIdentification identification,
            PolicyBlobValue[] values
    ) {
        // The array is turned into a list so the list overload of the mapper converts all values
        // at once before the provider adds them.
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.addValues(currentUserId(), policyId, identification,
                        policyModelViewMappingProvider.mapPolicyBlobValueToModel(identification, Arrays.asList(values))));
    }

    @ServiceOperation
    public PolicyBlobValue editPolicyBlobValue(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString policyId,
            PolicyBlobIdentification identification,
            PolicyBlobValue value
    ) {
        // Follows the same view-to-model-to-view round trip as addPolicyBlobValue, but calls
        // editValue so an existing value is changed.
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.editValue(currentUserId(), policyId, identification,
                        policyModelViewMappingProvider.mapPolicyBlobValueToModel(identification, value)));
    }

    @ServiceOperation
    public List<PolicyBlobValue> editPolicyBlobValues(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString policyId,
            PolicyBlobIdentification identification,
            PolicyBlobValue[] values
    ) {
        // Batch form of editPolicyBlobValue; values are listed, mapped to model form together,
        // edited, and the provider's result is mapped back.
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.editValues(currentUserId(), policyId, identification,
                        policyModelViewMappingProvider.mapPolicyBlobValueToModel(identification, Arrays.asList(values))));
    }

    @ServiceOperation
    public void deletePolicyBlobValue(
            @RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString policyId,
            PolicyBlobIdentification identification
    ) {
        // Requires DELETE on the policy, whereas adding, editing and reordering blob values
        // require UPDATE; nothing is returned, so no mapping is done.
        policyBlobDefaultProvider.deleteValue(currentUserId(), policyId, identification);
    }

    @ServiceOperation
    public List<PolicyBlobValue> reorderPolicyBlobValues(
            @RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString policyId,
            PolicyBlobIdentification identification,
            Integer[] reorderedIndexes
    ) {
        // The index array is converted to a list unchanged, so any null entries reach the provider
        // as they are, and the reordered values it returns are mapped to view form.
        return policyModelViewMappingProvider.mapPolicyBlobValueToView(identification,
                policyBlobDefaultProvider.reorderValues(currentUserId(), policyId, identification, Arrays.asList(reorderedIndexes)));
    }

    /**
     * Reads the user from the session on every call rather than caching it, so each operation uses
     * whoever is current at call time.
     */
    private ByteString currentUserId(){
        return currentSession.user().getId();
    }
}
