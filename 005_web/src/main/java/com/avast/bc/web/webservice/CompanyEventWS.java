/*
 * Returns the events of one company, filtered by the given event ids and a named time frame, and
 * evaluated in the time zone offset the client sends.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.aop.transaction.SpringTransactional;
import com.avast.bc.company.model.Company;
import com.avast.bc.eventstore.CompanyEventService;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.time.TimeUtil;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.google.protobuf.ByteString;

import java.time.ZoneOffset;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Web service for retrieving company events.
 *
 */
@Named
@ApplicationService
@SpringTransactional
public class CompanyEventWS {
    private final CompanyEventService companyEventService;

    @Inject
    public CompanyEventWS(CompanyEventService companyEventService) {
        this.companyEventService = companyEventService;
    }

    /**
     * READ permission is checked on companyId. The time frame name and the minute offset are
     * converted before the event service is queried.
     */
    @ServiceOperation
    public List<CompanyEventWithMetadata> select(@RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            String[] eventIdList,
            String definitionName,
            int timeZoneOffsetMinutes) {
        TimeFrame timeFrame = TimeFrame.valueOf(definitionName);
        // The offset arrives from the client as a count of minutes.
        ZoneOffset timeZone = TimeUtil.zoneOffsetFromMinutes(timeZoneOffsetMinutes);

        // The first day of the week is fixed to Monday for every call.
        List<CompanyEventWithMetadata> result = companyEventService.select(companyId, eventIdList, timeFrame, timeZone, FirstDayOfWeek.MONDAY);
        return result;
    }
}
