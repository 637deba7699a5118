/*
 * Decides whether a cross-origin request is allowed and writes the matching response headers. The
 * constructor converts the configured origin strings to URLs once, dropping those that fail URL
 * validation, and appends the application's own protocol and host. Validation then compares each
 * request's Origin against that list, unless the raw list contains the word all, which admits
 * every origin. Allowed requests get their origin echoed back, and the rest receive 403.
 */
package com.avast.bc.web.endpoint.cors;

import com.avast.bc.common.web.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.config.settings.BcLinkGeneratorSettings;
import com.avast.bc.web.config.settings.CorsSettings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.validator.routines.UrlValidator;

public class CrossOriginResourceSharingImpl implements CrossOriginResourceSharing {

    private static final String NOT_RESTRICTED_ORIGIN = "all";

    public static final String REQUEST_HEADER_METHOD = "Access-Control-Request-Method";

    public static final String RESPONSE_HEADER_ORIGIN = "Access-Control-Allow-Origin";
    public static final String RESPONSE_HEADER_METHODS = "Access-Control-Allow-Methods";
    public static final String RESPONSE_HEADER_CREDENTIALS = "Access-Control-Allow-Credentials";

    private static final UrlValidator URL_VALIDATOR = new UrlValidator();

    private List<String> allowedOrigins;
    private boolean allowCredentials = true;
    private List<URL> allowedOriginsURL;

    /**
     * Requires a non-null allowed-origins list. A configured protocol and host that do not form a
     * valid URL make the constructor throw MalformedURLException.
     */
    public CrossOriginResourceSharingImpl(BcLinkGeneratorSettings linkGeneratorSettings, CorsSettings corsSettings) throws MalformedURLException {
        allowCredentials = corsSettings.isAllowCredentials();

        allowedOrigins = corsSettings.getAllowedOrigins();

        // fill basic values
        allowedOriginsURL = allowedOrigins
                .stream()
                .filter(url -> URL_VALIDATOR.isValid(url))
                .map(url -> {
                    try {
                        return new URL(url);
                    } catch (MalformedURLException e) {
                        throw new RuntimeException(e);
                    }
                })
                .collect(Collectors.toList());

        // add current host to allowed origins
        allowedOriginsURL.add(new URL(linkGeneratorSettings.getProtocol() + "://" + linkGeneratorSettings.getHost()));
    }

    @Override
    public void validateRequestAndEnableCORS(Request request, Response response) throws Exception {
        Optional<String> maybeOrigin = request.getOrigin();

        // Requests without an Origin header pass through with no CORS headers and no rejection.
        if (!maybeOrigin.isPresent()) { // it is not cross origin request
            return;
        }

        // Checks the raw strings, because all fails URL validation and never reaches the URL list.
        if (isAllowedAll()) {
            putCorsResponseHeaders(request, response);
        } else if (isOriginAllowed(request)) {
            putCorsResponseHeaders(request, response);
        } else {
            response.sendStatus(403);
        }
    }

    private boolean isAllowedAll() {
        return allowedOrigins.contains(NOT_RESTRICTED_ORIGIN);
    }

    private boolean isOriginAllowed(Request request) throws MalformedURLException {
        URL url;
        try {
            url = new URL(request.getOrigin().get());
        } catch (MalformedURLException e) {
            return false;
        }

        for (URL allowedOriginURL : allowedOriginsURL) {
            if (allowedOriginURL.getHost().equals(url.getHost())
                    && ("https".equals(url.getProtocol())
                    || allowedOriginURL.getProtocol().equals(url.getProtocol()))) {
                return true;
            }
        }

        return false;
    }

    private void putCorsResponseHeaders(Request request, Response response) {
        // put same origin which was received to allow request
        response.addHeader(RESPONSE_HEADER_ORIGIN, request.getOrigin().get());

        Optional<String> maybeRequestedMethod = request.getHeader(REQUEST_HEADER_METHOD);
        // The methods header is added only when the preflight method header is present, and it
        // repeats the requested method unchanged.
        if (maybeRequestedMethod.isPresent()) {
            response.addHeader(RESPONSE_HEADER_METHODS, maybeRequestedMethod.get());
        }

        if (allowCredentials) {
            response.addHeader(RESPONSE_HEADER_CREDENTIALS, "true");
        }
    }

}
