/*
 * Backs the in-memory storage service with a local Guava cache, so saved data lives only in this
 * process and disappears on its own after a fixed time. Each service instance owns one cache,
 * created when the service is constructed.
 */
package com.avast.bc.tempdatastorage.impl;

import com.avast.bc.tempdatastorage.model.SavedData;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.protobuf.ByteString;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuavaCacheTemporaryDataStorageService extends InMemoryTemporaryDataStorageService {
    private static final Logger LOGGER = LoggerFactory.getLogger(GuavaCacheTemporaryDataStorageService.class);

    private final GuavaInMemoryStorage guavaInMemoryStorage = new GuavaInMemoryStorage();

    @Override
    protected InMemoryStorage<ByteString, List<SavedData>> getStorage() {
        return guavaInMemoryStorage;
    }

    private class GuavaInMemoryStorage implements InMemoryStorage<ByteString, List<SavedData>> {

        private final Cache<ByteString, List<SavedData>> cache;

        private GuavaInMemoryStorage() {
            this.cache = initializeCache();
        }

        /**
         * Entries expire five minutes after their last put, and since every save replaces the
         * company's entry, each save restarts that window.
         */
        private Cache<ByteString, List<SavedData>> initializeCache() {
            return CacheBuilder.newBuilder()
                               .expireAfterWrite(5, TimeUnit.MINUTES)
                               .build();
        }

        @Override
        public boolean containsKey(ByteString key) {
            // Checked through the map view, where expired entries count as absent, just as
            // getIfPresent then returns null.
            return cache.asMap().containsKey(key);
        }

        @Override
        public void put(ByteString key, List<SavedData> value) {
            cache.put(key, value);
        }

        @Override
        public List<SavedData> getIfPresent(ByteString key) {
            return cache.getIfPresent(key);
        }

        @Override
        public void remove(ByteString key) {
            cache.invalidate(key);
        }
    }
}
