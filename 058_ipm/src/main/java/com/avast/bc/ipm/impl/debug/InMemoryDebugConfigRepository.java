/*
 * Keeps per-company debug configurations in an unbounded Guava LoadingCache backed by
 * DebugConfigLoader, so a company with nothing saved gets the loader's default. saveConfiguration
 * stores an override. getDevConfiguration returns the raw entry, and getConfiguration returns a
 * copy with valueless parameters removed. useDefaultConfiguration reloads the entry from the
 * loader. init must run before any other call, since cache is null until then.
 */
package com.avast.bc.ipm.impl.debug;

import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.ipm.model.InProductMessagingFactory;
import com.avast.bc.ipm.model.InProductMessagingParameters;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.google.protobuf.ByteString;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class InMemoryDebugConfigRepository implements DebugConfigRepository {
    private static final Logger LOGGER = LoggerFactory.getLogger(InMemoryDebugConfigRepository.class);
    private final DebugConfigLoader configurationLoader;
    private LoadingCache<ByteString, InProductMessagingConfiguration> cache;

    @Inject
    public InMemoryDebugConfigRepository(DebugConfigLoader configurationLoader) {
        this.configurationLoader = configurationLoader;
    }

    @PostConstruct
    public void init() {
        // No size or expiry limit is set, so an override stays until it is replaced or reset.
        cache = CacheBuilder.newBuilder().build(configurationLoader);
    }

    @Override
    public void saveConfiguration(ByteString companyId, InProductMessagingConfiguration configuration) {
        LOGGER.debug("Overriding IPM parameters for company: " + companyId + ", with: " + configuration);
        cache.put(companyId, configuration);
    }

    @Override
    public InProductMessagingConfiguration getConfiguration(ByteString companyId) {
        InProductMessagingConfiguration devConfig = getDevConfiguration(companyId);
        // For example, under the defaults, DEVICES_COUNT -1 and REGION "" are dropped while ACTION
        // 1 is kept. A value of any type other than Integer, String or Long makes the predicate
        // throw here.
        InProductMessagingParameters params = devConfig.getParameters().filter(new NoValueFilteringPredicate());

        InProductMessagingConfiguration validConfig = InProductMessagingFactory.configuration(devConfig.getUrl(), params);
        LOGGER.debug("Retrieving valid IPM configuration for company " + companyId + ", configuration: " + validConfig);
        return validConfig;
    }

    @Override
    public InProductMessagingConfiguration getDevConfiguration(ByteString companyId) {
        // On a miss, getUnchecked calls the loader to load the default, and it wraps any checked
        // loader exception in an unchecked one.
        InProductMessagingConfiguration configuration = cache.getUnchecked(companyId);
        LOGGER.debug("Retrieving dev IPM configuration for company " + companyId + ", configuration: " + configuration);
        return configuration;
    }

    @Override
    public void useDefaultConfiguration(ByteString companyId) {
        // refresh reloads the key through DebugConfigLoader, which replaces any saved override
        // with the shared default.
        cache.refresh(companyId);
        LOGGER.debug("PolicyValue default configuration for company " + companyId);
    }
}
