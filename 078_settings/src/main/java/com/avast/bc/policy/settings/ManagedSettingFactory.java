/*
 * Builds ManagedSetting views of stored policies, either for one policy id or for every policy of
 * a company. Each view pairs the policy with whether PolicyService reports it as the company
 * default and with the number of stations assigned to it, so each setting built costs two further
 * service calls.
 */
package com.avast.bc.policy.settings;

import com.avast.bc.policy.PolicyAssignmentService;
import com.avast.bc.policy.settings.core.PolicyService;
import com.avast.bc.policy.settings.core.model.Policy;
import com.avast.bc.policy.settings.model.ManagedSetting;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class ManagedSettingFactory {
    private final PolicyService policyService;
    private final PolicyAssignmentService assignmentService;

    @Inject
    public ManagedSettingFactory(PolicyService policyService, PolicyAssignmentService assignmentService) {
        this.policyService = policyService;
        this.assignmentService = assignmentService;
    }

    public Collection<ManagedSetting> newSettings(ByteString companyId) {
        Collection<Policy> policies = policyService.getByCompany(companyId);
        // Keeps the iteration order of the policies from getByCompany; a company without policies
        // yields an empty list.
        return policies.stream().map(this::newSetting).collect(Collectors.toList());
    }

    public ManagedSetting newSetting(ByteString id) {
        Policy policy = policyService.get(id);
        return newSetting(policy);
    }

    private ManagedSetting newSetting(Policy policy) {
        long devicesCount = assignmentService.assignedStationCount(policy.getId());
        // This default-policy answer becomes the root flag of the ManagedSetting.
        boolean isRoot = policyService.isPolicyDefault(policy.getId());
        return new ManagedSetting(policy, isRoot, devicesCount);
    }
}
