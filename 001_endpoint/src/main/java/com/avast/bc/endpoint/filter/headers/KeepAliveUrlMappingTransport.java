/*
 * Builds the URL mapping list once after injection, from the explicit UrlMapping list plus a
 * compact map of "[METHOD] pattern" keys to query types. Each call to createTransport builds a
 * pattern-matching transport over that merged list, with keep-alive taken from the injected
 * settings. init must run before createTransport, or the list is empty.
 */
package com.avast.bc.endpoint.filter.headers;

import com.avast.bc.endpoint.config.KeepAliveSettings;
import com.avast.cloud.NoKeepAliveTransportFactory;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.UrlMapping;
import com.avast.cloud.UrlPatternMatchingTransport;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

/**
 * Class for setting keep alive support in {@code UrlMappingTransport}.
 */
@ConfigBean
public class KeepAliveUrlMappingTransport extends NoKeepAliveTransportFactory {

    @ConfigProperty
    private KeepAliveSettings keepAliveSettings;

    @ConfigProperty
    private Map<String, Integer> mappings = Maps.newHashMap();

    @ConfigProperty(optional = true)
    private List<UrlMapping> urlMappings = Lists.newLinkedList();

    /**
     * Built only in init; explicit mappings come first, then map-derived ones in the HashMap's
     * unspecified iteration order.
     */
    private List<UrlMapping> mergedMappings = Lists.newLinkedList();


    @PostConstruct
    public void init() {
        mergedMappings.addAll(urlMappings);
        for (Map.Entry<String, Integer> matchEntry : mappings.entrySet()) {
            // Splits on a single space, e.g. "GET /scan" gives method GET and pattern /scan, while
            // "/scan" gives a pattern with no method; tokens past the second are ignored.
            final String[] parts = matchEntry.getKey().trim().split(" ");
            final UrlMapping mapping = new UrlMapping();
            if (parts.length == 1) {
                mapping.setPattern(parts[0]);
            } else {
                mapping.setMethod(parts[0]);
                mapping.setPattern(parts[1]);
            }
            mapping.setQueryType(matchEntry.getValue());
            // Called only after the method, pattern and query type are set, so it sees the
            // complete mapping.
            mapping.init();
            mergedMappings.add(mapping);
        }
    }

    public Transport createTransport(TransportContext transportContext) {
        return new UrlPatternMatchingTransport(mergedMappings, transportContext, keepAliveSettings.useKeepAlive());
    }
}
