/*
 * Sets up the service accounts and the default device policy for a newly signed-up company. It
 * reads the company id that SignupCompanyStage left on the shared stage message and has
 * CompanyServiceLifeCycle create the service accounts. It then passes that list to
 * DevicePolicyService to build the default device policy, and puts the policy's id on the message
 * for later stages.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.company.companyservice.CompanyServiceLifeCycle;
import com.avast.bc.device.ServiceAccount;
import com.avast.bc.device.policy.DevicePolicyService;
import com.avast.bc.device.policy.model.DevicePolicyRecord;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.protobuf.ByteString;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Register new service and additional settings.
 * <p>
 * This stage consumes {@link SignupMessage}, produces an attribute: 'device_policy_id'.
 */
@Named
public class SignupServiceRegisteringStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    /**
     * Key for the device policy id; readers must use this constant, whose value begins with an
     * underscore.
     */
    public static final String ATTRIBUTE_DEVICE_POLICY_ID = "_device_policy_id";

    private final CompanyServiceLifeCycle companyServiceLifeCycle;
    private final DevicePolicyService devicePolicyService;

    @Inject
    public SignupServiceRegisteringStage(CompanyServiceLifeCycle companyServiceLifeCycle, DevicePolicyService devicePolicyService) {
        this.companyServiceLifeCycle = companyServiceLifeCycle;
        this.devicePolicyService = devicePolicyService;
    }

    @Override
    public void executeMessage(StageMessage<SignupMessage> message) {
        ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);

        // The accounts must be created before the policy, because the list returned here is what
        // the default device policy is built from.
        List<ServiceAccount> createdServiceAccounts = companyServiceLifeCycle.createServiceAccounts(companyId);

        DevicePolicyRecord defaultPolicy = devicePolicyService.createDefault(companyId, createdServiceAccounts);

        // Only the policy id is kept on the message; the created service accounts are not stored
        // for later stages.
        message.putAttributeValue(ATTRIBUTE_DEVICE_POLICY_ID, defaultPolicy.getId());
    }

    @Override
    public void rollback(StageMessage<SignupMessage> stageMessage) {
        // This stage is not cancellable
    }
}
