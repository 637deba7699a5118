package com.avast.bc.service.signup.handler;

import com.avast.bc.scheduler.Scheduler;
import com.avast.bc.scheduler.housekeep.HouseKeepingJobDescriptor;
import com.avast.bc.scheduler.model.JobTiming;
import com.avast.bc.service.signup.config.settings.SignupModuleSettings;
import com.avast.bc.service.signup.event.CompanySignUpEvent;
import com.avast.bc.common.event.eventbus.AsyncSubscriber;
import com.avast.business.eventbus.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * This handler listens to {@link CompanySignUpEvent}
 * and schedules a particular housekeeping job when signup is complete.
 */
@Named
public class HouseKeepingSchedulingSignUpHandler {

    private final Scheduler scheduler;
    private final SignupModuleSettings signupSettings;

    @Inject
    public HouseKeepingSchedulingSignUpHandler(Scheduler scheduler, SignupModuleSettings signupSettings, EventBus bus) {

        this.scheduler = scheduler;
        this.signupSettings = signupSettings;

        // Subscribing in the constructor means events are delivered as soon as the bean exists.
        bus.subscribe(this);
    }

    /**
     * Runs asynchronously under the subscriber id signup.event.housekeeping. The event arrives in
     * its serializable form, so only the company id and timing option are available.
     */
    @AsyncSubscriber(
            id = "signup.event.housekeeping",
            handle = CompanySignUpEvent.class
    )
    public void onSignup(SerializableCompanySignupEvent event) {
        // Check if the job timing value is already set on the event.
        // If not, use the default setting.
        JobTiming jobTiming = event.getJobTimingOption() != null ?
                JobTiming.fromJobTimingOption(event.getJobTimingOption()) :
                signupSettings.getJobTiming();
        // One housekeeping job is added per received event, for that event's company, with the
        // event's option taking precedence over the configured default.
        HouseKeepingJobDescriptor d = HouseKeepingJobDescriptor.houseKeepingJob()
                .forCompany(event.getCompanyId())
                .occurring(jobTiming)
                .build();
        scheduler.addJob(d);
    }
}
