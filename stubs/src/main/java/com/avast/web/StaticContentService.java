// Small replacement written for this project: answers requests for static files read through a StaticContentLoadModule.
package com.avast.web;

import com.avast.cloud.AbstractRequestHandler;
import com.avast.cloud.RequestContext;
import com.avast.cloud.Signal;
import com.avast.cloud.UrlMapping;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * The file's path is the first group of the mapping's pattern when it has one, else the request path; the query
 * string is dropped. A missing file is answered 404.
 */
@ConfigBean
public class StaticContentService extends AbstractRequestHandler<ChannelBuffer, ChannelBuffer> {

    @ConfigProperty
    private StaticContentLoadModule staticContentLoadModule;

    /**
     * When true, each file is read once and then answered from memory.
     */
    @ConfigProperty(optional = true)
    private boolean cacheContent;

    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    public StaticContentService() {
        super(true, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ChannelBuffer handleRequest_(RequestContext requestContext, ChannelBuffer request) throws Exception {
        String path = requestContext.getPath();
        Object groups = requestContext.getAttributes().get(UrlMapping.MATCHED_GROUPS_ATTRIBUTE);
        if (groups instanceof List && ((List<String>) groups).size() > 1 && ((List<String>) groups).get(1) != null) {
            path = ((List<String>) groups).get(1);
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        byte[] content = cacheContent ? cache.get(path) : null;
        if (content == null) {
            content = read(path);
            if (cacheContent) {
                cache.put(path, content);
            }
        }
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(path);
        if (contentType == null) {
            contentType = contentTypeOf(path);
        }
        requestContext.getAttributes().put("Response:Content-Type", contentType);
        return ChannelBuffers.wrappedBuffer(content);
    }

    private byte[] read(String path) throws IOException, Signal {
        try (InputStream in = staticContentLoadModule.getInputStreamForPath(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (FileNotFoundException e) {
            throw new Signal(404);
        }
    }

    private static String contentTypeOf(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".js")) {
            return "application/javascript";
        } else if (lower.endsWith(".css")) {
            return "text/css";
        } else if (lower.endsWith(".svg")) {
            return "image/svg+xml";
        } else if (lower.endsWith(".woff")) {
            return "font/woff";
        } else if (lower.endsWith(".woff2")) {
            return "font/woff2";
        } else if (lower.endsWith(".json")) {
            return "application/json";
        }
        return "application/octet-stream";
    }
}
