/*
 * Remote operations on device policies. Creating, renaming, assigning, deleting, listing and
 * duplicating policies go through DevicePolicyService and DevicePolicyAssignmentService. Reading
 * and editing policy settings go through the AVM-based policy services. Settings calls pass the
 * session user's id along with the policy id, while saveChanges hands over the full session user
 * and then stamps the policy's edit time. Each id argument carries its own permission annotation,
 * with idInfo naming the entity type when the id is not a device policy. Arrays sent by the caller
 * are wrapped with Arrays.asList wherever the service takes lists.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.avmdependency.policy.AvmBasedPolicyReadService;
import com.avast.bc.avmdependency.policy.AvmBasedPolicyService;
import com.avast.bc.company.model.Company;
import com.avast.bc.device.model.Device;
import com.avast.bc.device.policy.DevicePolicyAssignmentService;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.device.policy.model.DevicePolicyView;
import com.avast.bc.group.model.Group;
import com.avast.bc.policy.settings.core.model.web.PolicyItem;
import com.avast.bc.policy.settings.core.model.web.PolicyQuery;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobIdentification;
import com.avast.bc.policy.settings.core.model.web.blob.PolicyBlobValue;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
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
@PermissionArea(DevicePolicyRecord.class)
public class DevicePolicyWS {

    private static final Logger LOGGER = LoggerFactory.getLogger(DevicePolicyWS.class);

    private final CurrentSession currentSession;

    private final DevicePolicyAssignmentService devicePolicyAssignmentService;

    private final DevicePolicyService devicePolicyService;

    private final AvmBasedPolicyReadService avmBasedPolicyReadService;

    private final AvmBasedPolicyService avmBasedPolicyService;

    @SuppressWarnings("checkstyle:ParameterNumber")
    @Inject
    public DevicePolicyWS(CurrentSession currentSession, DevicePolicyAssignmentService devicePolicyAssignmentService,
                          DevicePolicyService devicePolicyService, AvmBasedPolicyReadService avmBasedPolicyReadService,
                          AvmBasedPolicyService avmBasedPolicyService
                         ) {
        this.currentSession = currentSession;
        this.devicePolicyAssignmentService = devicePolicyAssignmentService;
        this.devicePolicyService = devicePolicyService;
        this.avmBasedPolicyReadService = avmBasedPolicyReadService;
        this.avmBasedPolicyService = avmBasedPolicyService;
    }

    /**
     * The CREATE permission targets the company (idInfo Company). Only the record's companyId and
     * name reach the service; other fields set on the incoming record are not passed.
     */
    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.CREATE,  idInfo = Company.class)
    public DevicePolicyRecord create(DevicePolicyRecord policy) {
        return devicePolicyService.create(policy.getCompanyId(), policy.getName());
    }

    @ServiceOperation
    public void updatePolicyName(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString devicePolicyId,
                                 String name) {
        devicePolicyService.updateName(devicePolicyId, name);
    }

    /**
     * Groups and devices each need UPDATE, while the policy needs only READ and may be null.
     * Arrays.asList throws on a null array, so callers must send empty arrays rather than null
     * when there are no groups or no devices.
     */
    @ServiceOperation
    public void assignPolicyToDevice(@RequiredPermission(operation = AuthorizedOperation.UPDATE,  idInfo = Group.class)
                                         ByteString[] groups,
                                     @RequiredPermission(operation = AuthorizedOperation.UPDATE,  idInfo = Device.class)
                                         ByteString[] devices,
                                     @RequiredPermission(operation = AuthorizedOperation.READ, nullable = true)
                                         ByteString devicePolicyId) {

        devicePolicyAssignmentService.assignDevicePolicy(Arrays.asList(groups), Arrays.asList(devices), devicePolicyId);
    }

    /**
     * Every listed policy needs DELETE. The replacement id needs only READ and is declared
     * nullable.
     */
    @ServiceOperation
    public void deletePolicy(@RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString[] devicePolicyIds,
                             @RequiredPermission(operation = AuthorizedOperation.READ, nullable = true)
                                 ByteString insteadUseDevicePolicyId) {
        devicePolicyService.deletePolicy(Arrays.asList(devicePolicyIds), insteadUseDevicePolicyId);
    }

    /**
     * Passes the session user's id first, then the company id, with the query as received.
     */
    @ServiceOperation
    public ConstrainedQueryResult<DevicePolicyView> getViewByCompanyAndConstraint(
            @RequiredPermission(operation = AuthorizedOperation.READ,  idInfo = Company.class) ByteString companyId,
            ConstrainedQuery query) {

        return devicePolicyService.getViewByCompanyAndConstraint(currentUserId(), companyId, query);
    }

    @ServiceOperation
    @RequiredPermission(operation = AuthorizedOperation.READ)
    public DevicePolicyView getViewByPolicyId(ByteString id) {
        // The argument order here is (policy id, user id), the reverse of the other user-scoped
        // calls in this class, so keep it when editing.
        return devicePolicyService.getViewById(id, currentUserId());
    }

    /**
     * CREATE is declared against the company of the new record and READ against the source. Only
     * the new name and the source id are passed on.
     */
    @ServiceOperation
    public DevicePolicyRecord duplicate(@RequiredPermission(operation = AuthorizedOperation.CREATE,  idInfo = Company.class)
                                            DevicePolicyRecord devicePolicy,
                                        @RequiredPermission(operation = AuthorizedOperation.READ) ByteString sourceId) {
        return devicePolicyService.duplicate(devicePolicy.getName(), sourceId);
    }

    /**
     * The query array is wrapped as a list, while setPolicyItem below passes its array unchanged.
     */
    @ServiceOperation
    public List<PolicyItem> getPolicyItemList(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString devicePolicyId,
                                              PolicyQuery[] query) {
        return avmBasedPolicyReadService.getPolicyItemList(currentUserId(), devicePolicyId, Arrays.asList(query));
    }

    @ServiceOperation
    public void setPolicyItem(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString devicePolicyId,
                              PolicyItem[] policyItems) {
        avmBasedPolicyService.setPolicyItem(currentUserId(), devicePolicyId, policyItems);
    }

    @ServiceOperation
    public void discardUnsavedChanges(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString devicePolicyId) {
        avmBasedPolicyService.discardUnsavedChanges(currentUserId(), devicePolicyId);
    }

    @ServiceOperation
    public void saveChanges(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString devicePolicyId) {
        // The save runs before the edit time is set, so a save that throws leaves the edit time
        // unchanged. Unlike the other calls here, it takes the whole session user.
        avmBasedPolicyService.saveChanges(currentSession.user(), devicePolicyId);
        devicePolicyService.setEditTimeToNow(devicePolicyId);
    }

    /**
     * The blob calls below share one shape: user id, policy id, a blob identification and, for
     * writes, the value or values. Reads need READ, edits need UPDATE and removal needs DELETE.
     */
    @ServiceOperation
    public List<PolicyBlobValue> getPolicyBlobValues(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString devicePolicyId,
                                                     PolicyBlobIdentification identification) {
        return avmBasedPolicyService.getPolicyBlobValues(currentUserId(), devicePolicyId, identification);
    }

    @ServiceOperation
    public PolicyBlobValue getPolicyBlobValue(@RequiredPermission(operation = AuthorizedOperation.READ) ByteString devicePolicyId,
                                              PolicyBlobIdentification identification) {
        return avmBasedPolicyService.getPolicyBlobValue(currentUserId(), devicePolicyId, identification);
    }

    @ServiceOperation
    public PolicyBlobValue addPolicyBlobValue(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString devicePolicyId,
                                              PolicyBlobIdentification identification, PolicyBlobValue value) {
        return avmBasedPolicyService.addPolicyBlobValue(currentUserId(), devicePolicyId, identification, value);
    }

    @ServiceOperation
    public PolicyBlobValue editPolicyBlobValue(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString devicePolicyId,
                                               PolicyBlobIdentification identification, PolicyBlobValue value) {
        return avmBasedPolicyService.editPolicyBlobValue(currentUserId(), devicePolicyId, identification, value);
    }

    @ServiceOperation
    public List<PolicyBlobValue> editPolicyBlobValues(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString devicePolicyId,
                                                      PolicyBlobIdentification identification, PolicyBlobValue[] values) {
        return avmBasedPolicyService.editPolicyBlobValues(currentUserId(), devicePolicyId, identification, values);
    }

    @ServiceOperation
    public void deletePolicyBlobValue(@RequiredPermission(operation = AuthorizedOperation.DELETE) ByteString devicePolicyId,
                                      PolicyBlobIdentification identification) {
        avmBasedPolicyService.deletePolicyBlobValue(currentUserId(), devicePolicyId, identification);
    }

    @ServiceOperation
    public List<PolicyBlobValue> reorderPolicyBlobValues(@RequiredPermission(operation = AuthorizedOperation.UPDATE) ByteString devicePolicyId,
                                                         PolicyBlobIdentification identification, Integer[] reorderedIndexes) {
        // reorderedIndexes goes to the service unchanged, as an Integer array.
        return avmBasedPolicyService.reorderPolicyBlobValues(currentUserId(), devicePolicyId, identification, reorderedIndexes);
    }

    /**
     * Converts the session user's UUID to the ByteString id that the policy services take. It is
     * read on every call, so it follows the user of the current session.
     */
    private ByteString currentUserId() {
        return IdUtil.idAsByteString(currentSession.user().getId());
    }
}
