// Small replacement written for this project: maps a URL pattern and HTTP method to a request handler.
package com.avast.cloud;

import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

@ConfigBean
public class UrlMapping {

    /**
     * Attribute under which a matched request carries the groups of the pattern (group 0 first).
     */
    public static final String MATCHED_GROUPS_ATTRIBUTE = "URL_MAPPING_GROUPS";

    @ConfigProperty
    private String pattern;

    @ConfigProperty(optional = true)
    private String method;

    @ConfigProperty(optional = true)
    private RequestHandler<?, ?> handler;

    private int queryType;

    private Pattern compiledPattern;

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Null matches every method.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public RequestHandler<?, ?> getHandler() {
        return handler;
    }

    @PostConstruct
    public void init() {
        compiledPattern = Pattern.compile(pattern);
    }

    /**
     * The groups of the pattern when it matches the whole URI (path and query string) and the method matches, else null.
     */
    public List<String> match(String requestMethod, String uri) {
        if (method != null && !method.equalsIgnoreCase(requestMethod)) {
            return null;
        }
        Matcher matcher = compiledPattern.matcher(uri);
        if (!matcher.matches()) {
            return null;
        }
        List<String> groups = new ArrayList<>();
        for (int i = 0; i <= matcher.groupCount(); i++) {
            groups.add(matcher.group(i));
        }
        return groups;
    }

    /**
     * A response kept for the URI by an earlier request, or null; this mapping keeps none.
     */
    public byte[] cachedContent(String uri) {
        return null;
    }

    /**
     * Offers the body of a successful response for the URI to be kept; this mapping keeps none.
     */
    public void cacheContent(String uri, byte[] content) {
    }

    @Override
    public String toString() {
        return (method == null ? "*" : method) + " " + pattern;
    }
}
