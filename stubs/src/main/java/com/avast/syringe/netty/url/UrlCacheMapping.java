// Small replacement written for this project: a URL mapping that can keep the responses of its GET requests.
package com.avast.syringe.netty.url;

import com.avast.cloud.UrlMapping;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@ConfigBean
public class UrlCacheMapping extends UrlMapping {

    /**
     * When true, the body of the first successful response for a URI is answered again to later requests for it.
     */
    @ConfigProperty(optional = true)
    private boolean cacheContent;

    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    @Override
    public byte[] cachedContent(String uri) {
        return cacheContent ? cache.get(uri) : null;
    }

    @Override
    public void cacheContent(String uri, byte[] content) {
        if (cacheContent) {
            cache.putIfAbsent(uri, content);
        }
    }
}
