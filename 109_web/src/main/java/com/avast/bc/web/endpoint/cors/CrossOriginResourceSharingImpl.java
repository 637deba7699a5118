/*
 * Decides for each request whether a cross-origin caller may proceed, and if so writes the CORS
 * response headers. The constructor merges whitelist hosts from the Avast and AVG link generator
 * settings and the CORS settings into allowedOrigins. It parses the valid entries into
 * allowedOriginsURL and adds one URL for each business console setting. Both public methods reduce
 * their request type to an optional origin plus a header lookup, then share one private flow. A
 * request without an origin passes untouched, and an "all" entry lets any origin through.
 * Otherwise the origin must match a whitelisted URL, or ForbiddenHostException is thrown.
 */
package com.avast.bc.web.endpoint.cors;

import com.avast.bc.config.settings.BcLinkGeneratorSettings;
import com.avast.business.http.Request;
import com.avast.bc.common.web.Response;
import com.avast.bc.common.link.LinkGeneratorSettings;
import com.avast.bc.web.config.settings.CorsSettings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.validator.routines.UrlValidator;

public class CrossOriginResourceSharingImpl implements CrossOriginResourceSharing {

    /**
     * A whitelist entry with exactly this value turns origin checking off; isAllowedAll looks for
     * it.
     */
    private static final String NOT_RESTRICTED_ORIGIN = "all";
    public static final String REQUEST_HEADER_METHOD = "Access-Control-Request-Method";
    public static final String REQUEST_HEADER_HEADERS = "Access-Control-Request-Headers";
    public static final String RESPONSE_HEADER_ORIGIN = "Access-Control-Allow-Origin";
    public static final String RESPONSE_HEADER_METHODS = "Access-Control-Allow-Methods";
    public static final String RESPONSE_HEADER_CREDENTIALS = "Access-Control-Allow-Credentials";
    public static final String RESPONSE_HEADER_HEADERS = "Access-Control-Allow-Headers";

    private static final UrlValidator URL_VALIDATOR = new UrlValidator(UrlValidator.ALLOW_LOCAL_URLS);

    /**
     * Holds the raw whitelist strings and is used only for the "all" check. When the Avast hosts
     * are not null, this is their list object, and the other entries are appended to it.
     */
    private List<String> allowedOrigins;
    private boolean allowCredentials = true;

    /**
     * Holds the parsed whitelist used for matching. Strings that fail URL validation are dropped
     * silently, so they never allow anything.
     */
    private List<URL> allowedOriginsURL;

    public CrossOriginResourceSharingImpl(BcLinkGeneratorSettings linkGeneratorSettings, CorsSettings corsSettings) throws MalformedURLException {
        allowCredentials = corsSettings.isAllowCredentials();
        allowedOrigins = linkGeneratorSettings.getAvastLinkGeneratorSettings().getWhiteListHosts();

        // The merge order is Avast hosts, then AVG hosts, then the CORS setting's origins, and a
        // null link generator list is skipped.
        if (allowedOrigins != null) {
            if (linkGeneratorSettings.getAvgLinkGeneratorSettings().getWhiteListHosts() != null) {
                allowedOrigins.addAll(linkGeneratorSettings.getAvgLinkGeneratorSettings().getWhiteListHosts());
            }
        } else {
            allowedOrigins = linkGeneratorSettings.getAvgLinkGeneratorSettings().getWhiteListHosts();
        }
        // The CORS origins are not null-checked, so they must be non-null or construction fails
        // here or at the stream below.
        if (allowedOrigins == null) {
            allowedOrigins = corsSettings.getAllowedOrigins();
        } else {
            allowedOrigins.addAll(corsSettings.getAllowedOrigins());
        }

        // Only validated strings reach new URL, and a bare "all" is not a valid URL, so it stays
        // out of this list.
        allowedOriginsURL = allowedOrigins.stream()
                .filter(url -> URL_VALIDATOR.isValid(url))
                .map(url -> {
                    try {
                        return new URL(url);
                    } catch (MalformedURLException e) {
                        throw new RuntimeException(e);
                    }
                })
                .collect(Collectors.toList());

        // each previously valid link generator setting represents whitelisted public console url
        for (LinkGeneratorSettings settings : linkGeneratorSettings.getAllBusinessConsoleSettings()) {
            // Only protocol and host are used, so a console's port or path plays no part in
            // matching.
            allowedOriginsURL.add(new URL(settings.getProtocol() + "://" + settings.getHost()));
        }
    }

    @Override
    public void validateRequestAndEnableCORS(Request request, Response response) throws Exception {
        validateRequestAndEnableCORS(request.getOrigin(), request::getHeader, response);
    }

    /**
     * The Netty endpoints hand in the console's own request type; the same rules apply to it.
     */
    @Override
    public void validateRequestAndEnableCORS(com.avast.bc.common.web.Request request, Response response) throws Exception {
        validateRequestAndEnableCORS(request.getOrigin(), request::getHeader, response);
    }

    private void validateRequestAndEnableCORS(Optional<String> maybeOrigin, Function<String, Optional<String>> header, Response response) throws Exception {
        //do not restrict same origin requests
        if (!maybeOrigin.isPresent()) {
            return;
        }

        //apply filter only if we have at least one rule to apply
        if (!isAllowedAll()) {
            if (isOriginAllowed(maybeOrigin.get())) {
                putCorsResponseHeaders(maybeOrigin.get(), header, response);
            } else {
                // The origin is neither "all"-whitelisted nor matched, so the request is rejected
                // and no CORS headers are written.
                throw new ForbiddenHostException(maybeOrigin.get());
            }
            return;
        }

        putCorsResponseHeaders(maybeOrigin.get(), header, response);
    }

    private boolean isAllowedAll() {
        return allowedOrigins.contains(NOT_RESTRICTED_ORIGIN);
    }

    private boolean isOriginAllowed(String origin) throws MalformedURLException {
        URL url;
        try {
            url = new URL(origin);
        } catch (MalformedURLException e) {
            // An origin that cannot be parsed, such as the literal "null", counts as not allowed,
            // so the caller gets ForbiddenHostException.
            return false;
        }

        for (URL allowedOriginURL : allowedOriginsURL) {
            // host must match; an https origin is accepted for any scheme, other schemes must match the whitelisted one
            if (allowedOriginURL.getHost().equals(url.getHost())
                    && ("https".equalsIgnoreCase(url.getProtocol())
                    || allowedOriginURL.getProtocol().equalsIgnoreCase(url.getProtocol()))) {
                return true;
            }
        }

        return false;
    }

    private void putCorsResponseHeaders(String origin, Function<String, Optional<String>> header, Response response) {
        // The caller's own origin is echoed back rather than "*", which CORS requires when
        // credentials are allowed.
        response.addHeader(RESPONSE_HEADER_ORIGIN, origin);

        // Preflight headers and method are mirrored back as allowed, without any check against a
        // list.
        header.apply(REQUEST_HEADER_HEADERS).ifPresent(headers -> {
            response.addHeader(RESPONSE_HEADER_HEADERS, headers);
        });

        header.apply(REQUEST_HEADER_METHOD).ifPresent(method -> {
            response.addHeader(RESPONSE_HEADER_METHODS, method);
        });

        if (allowCredentials) {
            response.addHeader(RESPONSE_HEADER_CREDENTIALS, "true");
        }
    }
}
