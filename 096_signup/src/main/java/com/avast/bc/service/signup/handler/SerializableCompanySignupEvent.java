/*
 * Carries a company signup event with an optional job-timing option, which the housekeeping
 * handler reads to decide when the company's housekeeping job is scheduled.
 */
package com.avast.bc.service.signup.handler;

import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.google.protobuf.ByteString;

@EventId("signup.event")
public class SerializableCompanySignupEvent extends CompanyEvent {

    /**
     * Null means no option was supplied, so the handler falls back to the timing from the signup
     * module settings.
     */
    private Integer jobTimingOption;

    public SerializableCompanySignupEvent() {
        // Serialization purposes
    }

    public SerializableCompanySignupEvent(ByteString comanyId, long timestamp, Integer jobTimingOption) {
        super(comanyId, timestamp);
        this.jobTimingOption = jobTimingOption;
    }

    public void setNewCompanyId(ByteString id) {
        setCompanyId(id);
    }

    public Integer getJobTimingOption() {
        return jobTimingOption;
    }

    public void setJobTimingOption(Integer jobTimingOption) {
        this.jobTimingOption = jobTimingOption;
    }
}
