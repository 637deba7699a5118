/*
 * Base for link generators that turn a RelativeLink and optional query parameters into a relative
 * URL string. The path and parameters are built with URIBuilder. The route fragment is appended to
 * the built string afterwards, exactly as given, so it is never encoded.
 */
package com.avast.bc.link;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.link.RelativeLink;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;

public abstract class AbstractRelativeLinkGenerator {

    String generatePath(RelativeLink link) {
        return generatePath(link, Collections.emptyList());
    }

    String generatePath(RelativeLink link, List<? extends Map.Entry<String, String>> params) {
        URIBuilder builder = new URIBuilder();

        // Parameters are added in list order, and a duplicate key produces a repeated query entry.
        params.forEach(param -> builder.addParameter(param.getKey(), param.getValue()));
        if (link.getPath() != null) {
            builder.setPath(link.getPath());
        }

        final String url;
        try {
            url = builder.build().toString();
        } catch (URISyntaxException e) {
            throw new BusinessConsoleException("Unable to build path.", e);
        }

        // The route goes after the query string. For example, path "/", parameter pa=x and route
        // "#error" give "/?pa=x#error".
        if (link.getRoute() != null) {
            return url + link.getRoute();
        }
        return url;
    }
}
