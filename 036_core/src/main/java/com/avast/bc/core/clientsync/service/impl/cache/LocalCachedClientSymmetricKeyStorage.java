/*
 * Serves client symmetric keys from a bounded Guava loading cache, which is exposed over JMX
 * through its size. On a miss the loader reads the key from Cassandra and falls back to the client
 * symmetric key service when Cassandra has none. Load failures are turned into
 * BusinessConsoleException, with a missing client mapped to the CLIENT_NOT_FOUND error code.
 * Explicit puts let callers seed or replace a key so the next get skips both lookups.
 */
package com.avast.bc.core.clientsync.service.impl.cache;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;
import static com.avast.bc.common.util.IdUtil.idAsString;

import com.avast.avm.exception.AvmErrorCodes;
import com.avast.bc.core.clientsync.service.ClientSymmetricKeyService;
import com.avast.bc.core.clientsync.service.impl.cache.config.settings.FrameProcessingCachingSettings;
import com.avast.bc.core.clientsync.service.model.SymmetricKey;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.business.exception.BusinessConsoleException;
import com.avast.business.persistence.mybatis.dao.exception.EntityNotFoundException;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.google.protobuf.ByteString;

import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;

/**
 * In-memory caching of the client symmetric keys.
 */
@ManagedResource
@Named
public class LocalCachedClientSymmetricKeyStorage implements ClientSymmetricKeyStorage {

    private static Logger LOGGER = LoggerFactory.getLogger(LocalCachedClientSymmetricKeyStorage.class);

    private final ClientSymmetricKeyService clientSymmetricKeyService;
    private final LoadingCache<ByteString, SymmetricKey> cache;
    private final CassandraDatabaseQuery cassandraDatabaseQuery;

    @Inject
    public LocalCachedClientSymmetricKeyStorage(ClientSymmetricKeyService clientSymmetricKeyService,
                                                FrameProcessingCachingSettings cacheSettings,
                                                CassandraDatabaseQuery cassandraDatabaseQuery) {
        this.clientSymmetricKeyService = clientSymmetricKeyService;
        this.cassandraDatabaseQuery = cassandraDatabaseQuery;
        // Size and idle expiry come from the settings at construction only, and Guava rejects
        // negative values for either; an entry that is neither read nor written for the configured
        // minutes is dropped and reloaded on its next get.
        cache = CacheBuilder.newBuilder()
                .maximumSize(cacheSettings.getSymmetricKeysCacheMaximumSize())
                .expireAfterAccess(cacheSettings.getSymmetricKeysCacheExpirationAfterMinutes(), TimeUnit.MINUTES)
                .build(new SymmetricKeyLoader());
    }

    @Override
    public SymmetricKey get(@NotNull ByteString clientId) {
        // Null or empty IDs are rejected here before the cache is touched, so the loader never
        // receives them.
        mustNotBeNullOrEmpty(clientId, "Client ID");
        try {
            // Guava runs only one load per key at a time, so concurrent gets for the same uncached
            // client wait for that single Cassandra/service lookup.
            return cache.get(clientId);
        } catch (UncheckedExecutionException e) {
            // Guava wraps unchecked loader exceptions in UncheckedExecutionException; a missing
            // entity becomes the client-not-found business error.
            if (e.getCause() instanceof EntityNotFoundException) {
                throw new BusinessConsoleException(AvmErrorCodes.CLIENT_NOT_FOUND, e.getCause());
            }

            // Any other unchecked loader failure is rethrown unchanged, still wrapped by Guava.
            throw e;
        } catch (ExecutionException e) {
            // Checked exceptions from the loader arrive as ExecutionException and are reported as
            // a generic load failure.
            throw new BusinessConsoleException("Unable to load symmetric key.", e);
        }
    }

    @Override
    public void put(@NotNull ByteString clientId, @NotNull SymmetricKey symmetricKey) {
        mustNotBeNullOrEmpty(clientId, "Client ID");
        mustNotBeNull(symmetricKey, "Symmetric key");
        cache.put(clientId, symmetricKey);
    }

    @Override
    public void put(@NotNull ByteString clientId, @NotNull ByteString rawSymmetricKey) {
        // The raw key is checked before the client ID, which the delegated put validates next.
        mustNotBeNullOrEmpty(rawSymmetricKey, "Symmetric key");
        this.put(clientId, SymmetricKey.fromByteString(rawSymmetricKey));
    }

    @ManagedAttribute
    public long getCacheSize() {
        return cache.size();
    }

    /**
     * Inner class so it can use the outer instance's Cassandra query and key service.
     */
    private final class SymmetricKeyLoader extends CacheLoader<ByteString, SymmetricKey> {
        public SymmetricKey load(final ByteString clientId) throws Exception {
            // Cassandra is consulted first; an empty result falls through to the service.
            final Optional<ByteString> symetricKey = cassandraDatabaseQuery.findSymmetricKey(idAsString(clientId));
            if(symetricKey.isPresent()) {
                return SymmetricKey.fromByteString(symetricKey.get());
            }

            final ByteString rawSymmetricKey = clientSymmetricKeyService.getSymmetricKey(clientId);
            // The service result is checked explicitly here; a Cassandra value is checked only by
            // the SymmetricKey constructor.
            mustNotBeNullOrEmpty(rawSymmetricKey, "rawSymmetricKey");
            return SymmetricKey.fromByteString(rawSymmetricKey);
        }
    }
}
