/*
 * Ensures the new company has its DEFAULT group, choosing one of two paths by whether a device
 * policy id is on the message. With that id, the work goes to GroupService and nothing is
 * published here. Otherwise the group is inserted without a policy, a policy is assigned if a
 * request resolves, and a GroupCreatedEvent is published with the group as last read.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.api.datastorage.dao.GroupDao;
import com.avast.bc.common.event.GroupCreatedEvent;
import com.avast.bc.common.event.eventbus.EventBus;
import com.avast.bc.common.model.db.Group;
import com.avast.bc.common.model.db.GroupType;
import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.group.GroupService;
import com.avast.bc.policy.settings.core.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.model.PolicyAssignmentRequest;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.protobuf.ByteString;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Creates the company's DEFAULT group: on the default device policy of SignupServiceRegisteringStage
 * where the pipeline made one (the console's sign-up), else it assigns the policy from "_policy_id"
 * when a request resolves and then announces the group.
 */
@Named
public class SignupGroupStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final GroupDao groupDao;
    private final PolicyAssignmentService policyAssignmentService;
    private final EventBus eventBus;
    private final GroupService groupService;

    @Inject
    public SignupGroupStage(GroupDao groupDao, PolicyAssignmentService policyAssignmentService, EventBus eventBus,
            GroupService groupService) {
        this.groupDao = groupDao;
        this.policyAssignmentService = policyAssignmentService;
        this.eventBus = eventBus;
        this.groupService = groupService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) throws Exception {
        final ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
        // Either policy attribute may be missing; casting a null is allowed and gives null.
        final ByteString policyId = (ByteString) message.getAttributeValue("_policy_id");
        final ByteString devicePolicyId = (ByteString) message.getAttributeValue(SignupServiceRegisteringStage.ATTRIBUTE_DEVICE_POLICY_ID);
        if (devicePolicyId != null) {
            // the console's sign-up made the company's default device policy: the group is made on it
            groupService.createMandatoryGroupsForCompany(companyId, devicePolicyId, null);
            return;
        }

        final Group defaultGroup = new Group();
        defaultGroup.setType(GroupType.DEFAULT);
        defaultGroup.setName(GroupType.DEFAULT.toString());
        defaultGroup.setCompanyId(companyId);
        // The group starts with no policy, so any policy comes from the assignment step below.
        defaultGroup.setPolicyId(null);

        Group created = groupDao.create(defaultGroup);

        Optional<PolicyAssignmentRequest> maybeAssignment =
                PolicyAssignmentRequest.resolveRequestForGroup(created, null, policyId);
        // assignPolicy is called only when a request exists, and the group is reread only when it
        // reports success, so the event shows the assigned policy. On false, the inserted copy is
        // published.
        if (maybeAssignment.isPresent() && policyAssignmentService.assignPolicy(maybeAssignment.get())) {
            created = groupDao.get(created.getId());
        }

        eventBus.publish(new GroupCreatedEvent(created));
    }

    @Override
    public void rollback(StageMessage<SignupMessage> message) {
        // do nothing
    }
}
