/*
 * Compares two HMACs for a request and throws when they differ. One is the HMAC held by the
 * filter's request wrapper. The other is the one HmacBuilder reads from the request itself.
 */
package com.avast.bc.web.security.integrity;

import com.avast.bc.onpremise.api.security.Hmac;
import com.avast.bc.onpremise.api.security.HmacBuilder;
import com.avast.bc.onpremise.api.security.InvalidHmacException;
import com.avast.bc.web.filter.HmacFilter;
import com.avast.business.exception.BusinessConsoleException;

import java.util.Optional;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class RequestIntegrityVerifier {
    private final static Logger LOGGER = LoggerFactory.getLogger(RequestIntegrityVerifier.class);

    public void verify(final HttpServletRequest request) {
        // Only the filter's wrapper holds an HMAC, so a request that was not wrapped fails here
        // before any comparison.
        if (!(request instanceof HmacFilter.HmacHttpServletRequestWrapper)){
            throw new BusinessConsoleException("Expected instance of " + HmacFilter.HmacHttpServletRequestWrapper.class.getName());
        }

        final HmacFilter.HmacHttpServletRequestWrapper wrappedRequest = (HmacFilter.HmacHttpServletRequestWrapper) request;
        final Optional<Hmac> maybeComputedHmac = wrappedRequest.getHmac();
        LOGGER.debug("Computed HMAC: [{}]", maybeComputedHmac);

        final Optional<Hmac> maybeOriginHmac = HmacBuilder.fromRequest(request);
        LOGGER.debug("Origin HMAC: [{}]", maybeOriginHmac);

        // Optional.equals treats two empty values as equal, so a request with no HMAC on either
        // side passes. One empty value and one present value fails, as do two different values.
        if (!maybeComputedHmac.equals(maybeOriginHmac)) {
            throw new InvalidHmacException();
        }
    }
}
