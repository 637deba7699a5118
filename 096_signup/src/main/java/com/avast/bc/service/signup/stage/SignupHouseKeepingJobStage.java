/*
 * Schedules the recurring housekeeping job for the new company, with its timing taken from the
 * sign-up module settings. On rollback it removes the job described for the same company. It is
 * the only stage in this package whose rollback does any work.
 */
package com.avast.bc.service.signup.stage;

import com.avast.bc.common.pipeline.impl.AbstractNonCancelableTransactionalStage;
import com.avast.bc.common.pipeline.model.StageMessage;
import com.avast.bc.scheduler.Scheduler;
import com.avast.bc.scheduler.model.HouseKeepingJobDescriptor;
import com.avast.bc.scheduler.model.JobTiming;
import com.avast.bc.service.signup.config.settings.SignupModuleSettings;
import com.avast.bc.service.signup.model.SignupMessage;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public final class SignupHouseKeepingJobStage extends AbstractNonCancelableTransactionalStage<SignupMessage> {

    private final Scheduler scheduler;
    private final SignupModuleSettings signupSettings;

    @Inject
    public SignupHouseKeepingJobStage(final Scheduler scheduler, final SignupModuleSettings signupSettings) {
        this.scheduler = scheduler;
        this.signupSettings = signupSettings;
    }

    @Override
    public void executeMessage(final StageMessage<SignupMessage> message) throws Exception {
        // The company id comes from SignupCompanyStage, so that stage must have run.
        ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
        final HouseKeepingJobDescriptor d = HouseKeepingJobDescriptor.houseKeepingJob()
                .forCompany(companyId)
                .occurring(signupSettings.getJobTiming())
                .build();
        scheduler.addJob(d);
    }

    @Override
    public void rollback(final StageMessage<SignupMessage> message) {
        // The removal descriptor is built from the same company id as in executeMessage.
        ByteString companyId = (ByteString) message.getAttributeValue(SignupCompanyStage.ATTRIBUTE_COMPANY_ID);
        final HouseKeepingJobDescriptor d = HouseKeepingJobDescriptor.houseKeepingJob()
                .forCompany(companyId)
                .occurring(JobTiming.sometimeEveryDay())
                .build();
        scheduler.removeJob(d);
    }
}
