/*
 * Returns a company's stored events, filtered by event ids and a named time frame evaluated in the
 * caller's time zone, with weeks starting on Monday.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.company.model.Company;
import com.avast.bc.eventstore.CompanyEventService;
import com.avast.bc.eventstore.impl.CompanyEventWithMetadata;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeFrame;
import com.avast.bc.timezone.TimeZones;
import com.avast.bc.web.auth.authz.AuthorizedOperation;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.google.protobuf.ByteString;

import java.time.ZoneOffset;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationService
@SpringTransactional
public class CompanyEventWS {
    private final CompanyEventService companyEventService;

    @Inject
    public CompanyEventWS(CompanyEventService companyEventService) {
        this.companyEventService = companyEventService;
    }

    @ServiceOperation
    public List<CompanyEventWithMetadata> select(
            @RequiredPermission(operation = AuthorizedOperation.READ, idInfo = Company.class) ByteString companyId,
            String[] eventIdList,
            String timeFrameName,
            int timeZoneOffsetMinutes) {
        // The frame name goes through TimeFrame.valueOf, and the client's offset in minutes
        // becomes a ZoneOffset before the query; eventIdList is forwarded unchanged.
        TimeFrame timeFrame = TimeFrame.valueOf(timeFrameName);
        ZoneOffset timeZone = TimeZones.zoneOffsetFromMinutes(timeZoneOffsetMinutes);
        // The first day of the week is fixed to MONDAY here rather than taken from company
        // settings.
        return companyEventService.select(
                companyId,
                eventIdList,
                timeFrame,
                timeZone,
                FirstDayOfWeek.MONDAY);
    }

}
