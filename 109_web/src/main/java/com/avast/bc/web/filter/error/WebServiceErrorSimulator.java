package com.avast.bc.web.filter.error;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.Callable;

import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

@Named
public class WebServiceErrorSimulator {
    private static final String CHARSET = "UTF-8";

    private static final String LOCATION_HEADER = "X-Page-Location";

    private static final String QUERY_STRING_HEADER = "X-Page-Query-String";

    /**
     * Simulates the web service error based on the client's headers. Returns the simulated error response as
     * an optional byte array.
     * <p>
     * The headers this method recognises must both be set in the {@link HttpServletRequest} and have text
     * in them: X-Page-Location and X-Page-Query-String. Furthermore, the Query String header must contain
     * a parameter specifying which error code is to be returned.
     * </p>
     *
     * @param payload the JSON request body
     * @param request the request with sufficient headers
     * @return returns a byte array with the data to be sent to the client, or an empty default
     * @throws IOException when the charset is not supported
     */
    public Optional<byte[]> simulateError(byte[] payload, HttpServletRequest request) throws IOException {
        // Both headers must hold non-whitespace text, otherwise nothing is simulated.
        String location = request.getHeader(LOCATION_HEADER);
        String queryString = request.getHeader(QUERY_STRING_HEADER);

        if (StringUtils.hasText(location) && StringUtils.hasText(queryString)) {
            Optional<ErrorDescriptor> maybeErrorDescriptor = ErrorDescriptorMapper.map(queryString);

            if (!maybeErrorDescriptor.isPresent()) {
                return Optional.empty();
            }

            ErrorDescriptor errorDescriptor = maybeErrorDescriptor.get();
            // The body is decoded only after the query string asks for an error. Decoding and
            // encoding by charset name are what may throw IOException.
            WebService calledService = WebService.fromJson(new String(payload, CHARSET));

            // Each filter present in the descriptor must equal the request's value exactly. A null
            // service or operation name in the body never matches.
            if (errorDescriptor.getMaybeServiceName().isPresent() && !errorDescriptor
                    .getMaybeServiceName()
                    .get()
                    .equals(calledService.serviceName())) {

                return Optional.empty();
            }

            if (errorDescriptor.getMaybeOperationName().isPresent() && !errorDescriptor
                    .getMaybeOperationName()
                    .get()
                    .equals(calledService.operationName())) {

                return Optional.empty();
            }

            if (errorDescriptor.getMaybePageLocation().isPresent() && !errorDescriptor
                    .getMaybePageLocation()
                    .get()
                    .equals(location)) {

                return Optional.empty();
            }

            String serviceResponse = ErrorDescriptorMapper.map(maybeErrorDescriptor.get(), calledService);
            return Optional.of(serviceResponse.getBytes(CHARSET));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Same matching as the header variant, but inputs arrive as Optionals and the payload is
     * produced lazily. Null or empty inputs and a failing payload provider yield empty instead of
     * throwing.
     */
    public Optional<String> simulateError(Optional<String> maybeQueryString, Optional<String> maybePageLocation, Callable<Optional<String>> payloadProvider) {
        // A null Optional is treated like an empty one.
        if (maybeQueryString == null || !maybeQueryString.isPresent()) {
            return Optional.empty();
        }

        if (payloadProvider == null){
            return Optional.empty();
        }

        Optional<ErrorDescriptor> maybeErrorDescriptor = ErrorDescriptorMapper.map(maybeQueryString.get());

        if (!maybeErrorDescriptor.isPresent()) {
            return Optional.empty();
        }

        Optional<String> maybePayload;

        try{
            // Called only once a descriptor exists, so the body is not fetched for ordinary
            // requests. Any exception from it means no simulated error.
            maybePayload = payloadProvider.call();
        } catch(Exception ex){
            return Optional.empty();
        }

        if (!maybePayload.isPresent()){
            return Optional.empty();
        }

        WebService calledService = WebService.fromJson(maybePayload.get());

        if (maybeErrorDescriptor.get().getMaybeServiceName().isPresent() && !maybeErrorDescriptor
                .get()
                .getMaybeServiceName()
                .get()
                .equals(calledService.serviceName())) {

            return Optional.empty();
        }

        if (maybeErrorDescriptor.get().getMaybeOperationName().isPresent() && !maybeErrorDescriptor
                .get()
                .getMaybeOperationName()
                .get()
                .equals(calledService.operationName())) {

            return Optional.empty();
        }

        // Unlike the header variant, the page location may be absent here. A descriptor that names
        // one then never matches.
        if (maybeErrorDescriptor.get().getMaybePageLocation().isPresent()) {
            if (!maybePageLocation.isPresent()){
                return Optional.empty();
            }

            if (!maybeErrorDescriptor
                        .get()
                        .getMaybePageLocation()
                        .get()
                        .equals(maybePageLocation.get())) {
                return Optional.empty();
            }
        }

        String serviceResponse = ErrorDescriptorMapper.map(maybeErrorDescriptor.get(), calledService);
        return Optional.of(serviceResponse);
    }
}
