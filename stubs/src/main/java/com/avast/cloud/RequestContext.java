// Small replacement written for this project: what a request handler learns about its request.
package com.avast.cloud;

import java.util.List;
import java.util.Map;

public class RequestContext {

    private final String method;
    private final String path;
    private final Map<String, List<String>> parameters;
    private final Map<String, Object> attributes;
    private final RequestResponseSession session;

    public RequestContext(String method, String path, Map<String, List<String>> parameters, Map<String, Object> attributes,
            RequestResponseSession session) {
        this.method = method;
        this.path = path;
        this.parameters = parameters;
        this.attributes = attributes;
        this.session = session;
    }

    /**
     * The HTTP method, e.g. "GET".
     */
    public String getMethod() {
        return method;
    }

    /**
     * The path part of the request URI, without the query string.
     */
    public String getPath() {
        return path;
    }

    /**
     * The query string parameters.
     */
    public Map<String, List<String>> getParameters() {
        return parameters;
    }

    /**
     * Request headers ("Request:" + name), response headers ("Response:" + name) and other per-request values.
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public RequestResponseSession getSession() {
        return session;
    }
}
