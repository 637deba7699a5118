/*
 * Base for link builders: the constructor fixes scheme, host and port from LinkGeneratorSettings,
 * and the methods then build absolute links with Apache URIBuilder. Subclasses can append a raw
 * path, or set a RelativeLink path plus query parameters and append its route after the query.
 * They can also start from an arbitrary URL string and add parameters to it. URI syntax errors are
 * rethrown as unchecked exceptions.
 */
package com.avast.bc.common.link;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.util.assertion.ArgumentAssertion;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;

public abstract class AbstractLinkGenerator {

    private final URL url;

    /**
     * Creates new instance with host URL. Assert settings and wrap exception.
     *
     * @param linkGeneratorSettings Composed link settings.
     */
    protected AbstractLinkGenerator(LinkGeneratorSettings linkGeneratorSettings) {

        // Argument assertions.
        ArgumentAssertion.mustNotBeNull(linkGeneratorSettings, "LinkGeneratorSettings");
        ArgumentAssertion.mustNotBeNull(linkGeneratorSettings.getProtocol(), "Protocol");
        ArgumentAssertion.mustNotBeNull(linkGeneratorSettings.getHost(), "Host");
        ArgumentAssertion.mustNotBeNegative(linkGeneratorSettings.getPort(), "Port");

        URL url;
        try {
            // A malformed URL becomes an unchecked BusinessConsoleException, so bad settings fail
            // when the generator is created rather than when a link is built.
            url = linkGeneratorSettings.toURL();
        } catch (MalformedURLException e) {
            throw new BusinessConsoleException("Unable to parse URL.", e);
        }
        this.url = url;
    }

    /**
     * Constructs new link to path in host.
     *
     * @param path Path to be appended to URL.
     * @return Link including host and path.
     */
    protected String generateLink(String path) {
        // The path is concatenated after the URI is built, so URIBuilder neither encodes nor
        // checks it.
        return buildUri(getUriBuilder()) + path;
    }

    protected String generateLink(RelativeLink link, List<? extends Map.Entry<String, String>> params) {

        URIBuilder builder = getUriBuilder();

        if (link.getPath() != null) {
            builder.setPath(link.getPath());
        }

        // Parameters are added in list order, and duplicate keys are all kept, because
        // addParameter appends rather than replaces.
        for (Map.Entry<String, String> param : params) {
            builder = builder.addParameter(param.getKey(), param.getValue());
        }

        String absoluteLink = buildUri(builder);

        // The route is appended verbatim after the built URI, which puts it after any query
        // string.
        if (link.getRoute() != null) {
            absoluteLink += link.getRoute();
        }

        return absoluteLink;
    }

    /**
     * Unlike generateLink, this ignores the configured scheme, host and port and takes everything
     * from the given url string.
     */
    protected String generateCustomLink(String url, List<? extends Map.Entry<String, String>> params) {
        URIBuilder builder;
        try {
             builder = new URIBuilder(url);
        } catch (URISyntaxException e) {
            throw new BusinessConsoleException("Unable to create URIBuilder", e);
        }

        for (Map.Entry<String, String> param : params) {
            builder = builder.addParameter(param.getKey(), param.getValue());
        }

        return buildUri(builder);
    }

    private URIBuilder getUriBuilder() {

        // url.getPort() returns -1 when the settings URL has no explicit port, and URIBuilder then
        // leaves the port out of the built link.
        return new URIBuilder()
                                     .setScheme(url.getProtocol())
                                     .setHost(url.getHost())
                                     .setPort(url.getPort());
    }

    private String buildUri(URIBuilder builder) {

        try {
            return builder.build().toString();
        } catch (URISyntaxException e) {
            throw new RuntimeException("Unable to generate link", e);
        }
    }
}
