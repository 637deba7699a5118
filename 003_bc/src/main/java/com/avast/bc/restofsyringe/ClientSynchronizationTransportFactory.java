/*
 * Builds client synchronization transports from a merged list of URL mappings. After property
 * injection, init copies the explicit urlMappings and then converts each entry of the mappings
 * property into a UrlMapping. Every transport created afterwards shares that merged list and the
 * keep-alive flag.
 */
package com.avast.bc.restofsyringe;

import com.avast.bc.core.clientsync.transport.ClientSynchronizationTransport;
import com.avast.bc.endpoint.config.KeepAliveSettings;
import com.avast.cloud.NoKeepAliveTransportFactory;
import com.avast.cloud.Transport;
import com.avast.cloud.TransportContext;
import com.avast.cloud.UrlMapping;
import com.avast.syringe.config.ConfigBean;
import com.avast.syringe.config.ConfigProperty;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

@ConfigBean("ClientSynchronizationTransport")
public class ClientSynchronizationTransportFactory extends NoKeepAliveTransportFactory {
	/**
	 * Each key is either "pattern" or "METHOD pattern", and its value is the query type for that
	 * mapping.
	 */
	@ConfigProperty
	private Map<String, Integer> mappings = Maps.newHashMap();

	@ConfigProperty(optional = true)
	private List<UrlMapping> urlMappings = Lists.newLinkedList();

	@ConfigProperty
	private KeepAliveSettings keepAliveSettings;

	private List<UrlMapping> mergedMappings = Lists.newLinkedList();

	@PostConstruct
	public void init() {
		// Explicit urlMappings go first, and the converted entries follow in the unspecified order
		// of the HashMap.
		mergedMappings.addAll(urlMappings);
		for (final Map.Entry<String, Integer> matchEntry : mappings.entrySet()) {
			// "GET /sync" splits into method "GET" and pattern "/sync", while a key with no space
			// becomes a pattern alone; any parts after the second are ignored.
			final String[] parts = matchEntry.getKey().trim().split(" ");

			final UrlMapping mapping = new UrlMapping();

			if (parts.length == 1) {
				mapping.setPattern(parts[0]);
			} else {
				mapping.setMethod(parts[0]);
				mapping.setPattern(parts[1]);
			}

			mapping.setQueryType(matchEntry.getValue());

			// init runs only after the method, pattern and query type are set, so the mapping is
			// prepared from its final values.
			mapping.init();

			mergedMappings.add(mapping);
		}
	}

	@Override
	public Transport createTransport(final TransportContext transportContext) {
		// The list passed here is the one filled by init, so transports must not be created before
		// init has run.
		return new ClientSynchronizationTransport(mergedMappings, transportContext, keepAliveSettings.useKeepAlive());
	}
}
