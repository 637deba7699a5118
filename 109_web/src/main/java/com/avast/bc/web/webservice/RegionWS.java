/*
 * Offers region and locale choices: the region list, the region list with the caller's location,
 * time zones and first-day-of-week options. Only allWithUserLocation uses the raw servlet request.
 * It takes that request from Spring's thread-bound request attributes and runs the CORS check on
 * the wrapped request and response before asking the region service. The time-zone list is built
 * from the injected clock rather than the system clock.
 */
package com.avast.bc.web.webservice;

import com.avast.bc.time.FirstDayOfWeek;
import com.avast.bc.timezone.TimeZone;
import com.avast.bc.timezone.TimeZones;
import com.avast.bc.web.endpoint.cors.CrossOriginResourceSharing;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.PublicRegistry;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.model.web.RegionInfo;
import com.avast.bc.common.model.web.RegionItem;
import com.avast.bc.service.signup.RegionService;
import com.avast.business.web.ui.servlet.ServletRequest;
import com.avast.business.web.ui.servlet.ServletResponse;

import java.time.Clock;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Named
@PublicRegistry
@ApplicationService
public class RegionWS {

    private final CrossOriginResourceSharing crossOriginResourceSharing;

    private final RegionService regionService;

    private final Clock clock;

    @Inject
    public RegionWS(
            CrossOriginResourceSharing crossOriginResourceSharing,
            RegionService regionService,
            Clock clock) {
        this.crossOriginResourceSharing = crossOriginResourceSharing;
        this.regionService = regionService;
        this.clock = clock;
    }

    @ServiceOperation
    public RegionInfo allWithUserLocation() throws Exception {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, and the cast assumes a servlet request.
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        ServletRequest servletRequest = new ServletRequest(attributes.getRequest());
        ServletResponse servletResponse = new ServletResponse(attributes.getResponse());

        // The CORS check runs before the region lookup and writes to the same response that is
        // later sent to the client.
        crossOriginResourceSharing.validateRequestAndEnableCORS(servletRequest, servletResponse);
        // A null remote address becomes an empty Optional, so the service gets no location hint
        // rather than a null.
        return regionService.allWithUserLocation(Optional.ofNullable(servletRequest.getRemoteAddr()));
    }

    @ServiceOperation
    public List<RegionItem> all() {
        return regionService.all();
    }

    @ServiceOperation
    public List<TimeZone> timeZones() {
        // The injected clock is passed in, so the list is computed against that clock's time
        // rather than the system clock.
        return TimeZones.asList(clock);
    }

    @ServiceOperation
    public List<FirstDayOfWeek> firstDayOfWeeks() {
        return FirstDayOfWeek.asList();
    }

}
