/*
 * Carries the removal of a company service as a company event. It keeps the service id, type and
 * account key alongside the company id passed to CompanyEvent. It is built either from the removed
 * record or by Jackson from JSON through the annotated constructor.
 */
package com.avast.bc.company.companyservice.event;

import com.avast.bc.company.companyservice.dao.CompanyServiceRecord;
import com.avast.bc.event.CompanyEvent;
import com.avast.bc.common.event.eventbus.EventId;
import com.avast.dm.model.EndpointService;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.protobuf.ByteString;

@EventId("CompanyServiceRemovedEvent")
public class CompanyServiceRemovedEvent extends CompanyEvent {

    private final String serviceAccountKey;
    private final ByteString companyServiceId;
    private final EndpointService serviceType;

    /**
     * Reads every value from the record once, so later changes to the record do not alter the
     * event.
     */
    public CompanyServiceRemovedEvent(CompanyServiceRecord companyServiceRecord) {
        super(companyServiceRecord.getCompanyId());

        this.serviceAccountKey = companyServiceRecord.getAccountKey();
        this.companyServiceId = companyServiceRecord.getId();
        this.serviceType = companyServiceRecord.getType();
    }

    @JsonCreator
    public CompanyServiceRemovedEvent(@JsonProperty("companyServiceId") ByteString companyServiceId,
            @JsonProperty("companyId") ByteString companyId,
            @JsonProperty("serviceType") EndpointService serviceType,
            @JsonProperty("serviceAccountKey") String serviceAccountKey) {
        super(companyId);
        this.companyServiceId = companyServiceId;
        this.serviceType = serviceType;
        this.serviceAccountKey = serviceAccountKey;
    }

    public ByteString getCompanyServiceId() {
        return companyServiceId;
    }

    public EndpointService getServiceType() {
        return serviceType;
    }
    
    public String getServiceAccountKey() {
        return serviceAccountKey;
    }
}
