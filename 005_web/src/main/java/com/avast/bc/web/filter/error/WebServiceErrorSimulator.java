/*
 * Decides whether a web service call should be answered with a simulated error body instead of its
 * real result. It parses the query string through ErrorDescriptorMapper and then fetches the
 * call's JSON payload from the supplied Callable. It returns the error JSON only when every filter
 * given in the query matches the payload and the page. Any miss yields empty, so the normal
 * response proceeds.
 */
package com.avast.bc.web.filter.error;

import java.util.Optional;
import java.util.concurrent.Callable;

import javax.inject.Named;

@Named
public class WebServiceErrorSimulator {

    public Optional<String> simulateError(final Optional<String> maybeQueryString, final Optional<String> maybePageLocation,
            final Callable<Optional<String>> payloadProvider) {
        if (maybeQueryString == null || !maybeQueryString.isPresent()) {
            return Optional.empty();
        }

        if (payloadProvider == null) {
            return Optional.empty();
        }

        Optional<ErrorDescriptor> maybeErrorDescriptor = ErrorDescriptorMapper.map(maybeQueryString.get());
        if (!maybeErrorDescriptor.isPresent()) {
            return Optional.empty();
        }

        // The payload is fetched only after a descriptor exists, so requests without the trigger
        // parameter never invoke the provider.
        Optional<String> maybePayload;
        try {
            maybePayload = payloadProvider.call();
        } catch (Exception e) {
            return Optional.empty();
        }
        if (!maybePayload.isPresent()) {
            return Optional.empty();
        }
        WebService calledService = WebService.fromJson(maybePayload.get());


        // check integrity
        if (maybeErrorDescriptor.get().getMaybeServiceName().isPresent() && !maybeErrorDescriptor.get().getMaybeServiceName()
                .get()
                .equals(calledService.serviceName())) {
            return Optional.empty();
        }

        // Each filter is optional. An absent filter matches anything, and a present one must equal
        // the payload value exactly, including case.
        if (maybeErrorDescriptor.get().getMaybeOperationName().isPresent() && !maybeErrorDescriptor.get().getMaybeOperationName()
                .get()
                .equals(calledService.operationName())) {
            return Optional.empty();
        }

        // A page filter needs the caller's page location, so a set filter with no location
        // simulates nothing. For example, pageLocation=home matches only when maybePageLocation
        // holds home.
        if (maybeErrorDescriptor.get().getMaybePageLocation().isPresent()) {
            if (!maybePageLocation.isPresent()) {
                return Optional.empty();
            }
            if (!maybeErrorDescriptor.get().getMaybePageLocation().get().equals(maybePageLocation.get())) {
                return Optional.empty();
            }

        }
        String serviceResponse = ErrorDescriptorMapper.map(maybeErrorDescriptor.get(), calledService);
        return Optional.of(serviceResponse);
    }
}
