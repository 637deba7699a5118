/*
 * In-memory ClientStateStorage backed by a Guava cache, so entries live only in this process and
 * expire a fixed number of minutes after they were last written.
 */
package com.avast.bc.service.component.subscription;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public class GuavaClientStateStorage implements ClientStateStorage {

    private final Cache<String, String> cache;

    /**
     * For example, 30 gives each token 30 minutes from its latest save, after which getClientState
     * returns null.
     */
    public GuavaClientStateStorage(final int expireAfterWriteMinutes) {
        this.cache = CacheBuilder.newBuilder()
                .expireAfterWrite(expireAfterWriteMinutes, TimeUnit.MINUTES)
                .build();
    }

    @Override
    public void saveClientState(String token, String clientState) {
        cache.put(token, clientState);
    }

    @Override
    public String getClientState(String token) {
        return cache.getIfPresent(token);
    }

    @Override
    public void removeClientState(String token) {
        cache.invalidate(token);
    }
}
