/*
 * Serves client symmetric keys from an in-memory Guava loading cache, filling misses first from
 * Cassandra and then from the client key service. get validates the ID, lets the cache run the
 * loader on a miss and turns loader failures into business exceptions. put writes only into the
 * cache and never to either backing store. Cache size and idle expiry come from the frame
 * processing settings, and the current entry count is exposed as a JMX attribute.
 */
package com.avast.bc.service.main.client.impl.cache;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.exception.datastorage.EntityNotFoundException;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.datastorage.cassandra.CassandraDatabaseQuery;
import com.avast.bc.service.main.client.ClientSymmetricKeyService;
import com.avast.bc.service.main.client.impl.cache.config.settings.FrameProcessingCachingSettings;
import com.avast.bc.service.main.client.model.SymmetricKey;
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

@ManagedResource
@Named
public class LocalCachedClientSymmetricKeyStorage implements ClientSymmetricKeyStorage {

    private static Logger LOGGER = LoggerFactory.getLogger(LocalCachedClientSymmetricKeyStorage.class);

    private final ClientSymmetricKeyService clientSymmetricKeyService;

    /**
     * Keyed by the raw client ID bytes; entries are evicted by size and after the configured
     * number of minutes without a read or write.
     */
    private final LoadingCache<ByteString, SymmetricKey> cache;

    private final CassandraDatabaseQuery cassandraDatabaseQuery;

    @Inject
    public LocalCachedClientSymmetricKeyStorage(final ClientSymmetricKeyService clientSymmetricKeyService,
                                                final FrameProcessingCachingSettings cacheSettings,
                                                final CassandraDatabaseQuery cassandraDatabaseQuery) {
        this.clientSymmetricKeyService = clientSymmetricKeyService;
        this.cassandraDatabaseQuery = cassandraDatabaseQuery;
        // Settings are read once here, so later changes do not resize the cache; with defaults the
        // limit is 1,000,000 entries and idle expiry is 1440 minutes, one day.
        this.cache = CacheBuilder
                .newBuilder()
                .maximumSize(cacheSettings.getSymmetricKeysCacheMaximumSize())
                .expireAfterAccess(cacheSettings.getSymmetricKeysCacheExpirationAfterMinutes(), TimeUnit.MINUTES)
                .build(new SymmetricKeyLoader());
    }

    @Override
    public SymmetricKey get(@NotNull ByteString clientId) {
        mustNotBeNullOrEmpty(clientId, "Client ID");

        // On a miss the cache calls the loader, and concurrent misses for the same ID wait for
        // that one load instead of each querying the stores.
        try {
            return cache.get(clientId);
        } catch (UncheckedExecutionException e) {
            // A runtime exception thrown by the loader arrives wrapped; a missing entity becomes
            // ClientNotFoundException and anything else is rethrown unchanged.
            if (e.getCause() instanceof EntityNotFoundException) {
                throw new ClientNotFoundException((EntityNotFoundException) e.getCause());
            } else {
                throw e;
            }
        } catch (ExecutionException e) {
            // Checked exceptions from the loader arrive here and are wrapped with a generic
            // message.
            throw new BusinessConsoleException("Unable to load symmetric key.", e);
        }
    }

    @Override
    public void put(@NotNull ByteString clientId, @NotNull SymmetricKey symmetricKey) {
        mustNotBeNullOrEmpty(clientId, "Client ID");
        mustNotBeNull(symmetricKey, "Symmetric key");

        // Overwrites any entry for this ID; nothing is written to Cassandra or the key service, so
        // after eviction the next get reloads from those stores.
        cache.put(clientId, symmetricKey);
    }

    @Override
    public void put(@NotNull ByteString clientId, @NotNull ByteString rawSymmetricKey) {
        // Rejects null or empty bytes before converting; the client ID is checked by the delegated
        // put.
        mustNotBeNullOrEmpty(rawSymmetricKey, "Symmetric key");
        put(clientId, SymmetricKey.fromByteString(rawSymmetricKey));
    }

    /**
     * Guava reports an approximate entry count, published here through JMX.
     */
    @ManagedAttribute
    public long getCacheSize() {
        return cache.size();
    }

    /**
     * Loader the cache runs on a miss; as an inner class it reaches the enclosing storage's
     * Cassandra query and key service.
     */
    private final class SymmetricKeyLoader extends CacheLoader<ByteString, SymmetricKey> {

        @Override
        public SymmetricKey load(ByteString clientId) throws Exception {
            // Cassandra takes precedence and is queried with the string form of the ID bytes.
            final Optional<ByteString> symetricKey = cassandraDatabaseQuery.findSymmetricKey(IdUtil.idAsString(clientId));
            if (symetricKey.isPresent()) {
                return SymmetricKey.fromByteString(symetricKey.get());
            }
            // The key service is asked only on a Cassandra miss, and its result is not written
            // back to Cassandra here.
            final ByteString rawSymmetricKey = clientSymmetricKeyService.getSymmetricKey(clientId);
            mustNotBeNullOrEmpty(rawSymmetricKey, "rawSymmetricKey");
            return SymmetricKey.fromByteString(rawSymmetricKey);
        }
    }
}
