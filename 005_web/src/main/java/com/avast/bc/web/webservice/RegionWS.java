/*
 * Serves region and locale reference data through a registry marked @PublicRegistry: the list of
 * regions, the same list with the caller's location, available time zones and first-day-of-week
 * options. Only allWithUserLocation uses the current HTTP request, validating it for cross-origin
 * access before looking up the caller by remote IP address; the other operations just return lists
 * from their sources.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.common.model.web.RegionInfo;
import com.avast.bc.common.model.web.RegionItem;
import com.avast.bc.common.web.reactor.ReactorRequest;
import com.avast.bc.common.web.reactor.ReactorRequestUtil;
import com.avast.bc.common.web.reactor.ReactorResponse;
import com.avast.bc.service.signup.RegionService;
import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.time.TimeZone;
import com.avast.bc.time.TimeZones;
import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharing;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.PublicRegistry;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.web.requestcontext.WebRequestContextHolder;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@PublicRegistry
@ApplicationService
public class RegionWS {

    private final CrossOriginResourceSharing crossOriginResourceSharing;

    private final RegionService regionService;

    private final TimeZones timeZones;

    @Inject
    public RegionWS(CrossOriginResourceSharing crossOriginResourceSharing, RegionService regionService, TimeZones timeZones) {
        this.crossOriginResourceSharing = crossOriginResourceSharing;
        this.regionService = regionService;
        this.timeZones = timeZones;
    }

    @ServiceOperation
    public RegionInfo allWithUserLocation() throws Exception {
        // Both wrappers are built from the same attribute map of the current HTTP request, so what
        // the CORS step sets on the response goes into that request context.
        ReactorRequest request = new ReactorRequest(WebRequestContextHolder.current().getHttpRequest().getAttributes());
        ReactorResponse response = new ReactorResponse(WebRequestContextHolder.current().getHttpRequest().getAttributes());

        // ensure CORS headers are set
        crossOriginResourceSharing.validateRequestAndEnableCORS(request, response);

        // Runs only if the CORS validation above returned normally; an exception from it
        // propagates through the declared throws Exception and the region lookup is skipped.
        return regionService.allWithUserLocation(ReactorRequestUtil.remoteIpAddress(WebRequestContextHolder.current().getHttpRequest()));
    }

    @ServiceOperation
    public List<RegionItem> all() {
        return regionService.all();
    }

    @ServiceOperation
    public List<TimeZone> timeZones() {
        return timeZones.asList();
    }

    @ServiceOperation
    public List<FirstDayOfWeek> firstDayOfWeeks() {
        return FirstDayOfWeek.asList();
    }
}
