/*
 * Chooses which symmetric key storage callers use, based on the frame processing cache flag. Both
 * implementations are injected up front, so the flag only decides which of them getStorage hands
 * out.
 */
package com.avast.bc.service.main.client.impl.cache;

import com.avast.bc.service.main.client.impl.cache.config.settings.FrameProcessingCachingSettings;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ClientSymmetricKeyStorageFactory {

    private final LocalCachedClientSymmetricKeyStorage localCachedClientSymmetricKeyStorage;

    private final NonCachedClientSymmetricKeyStorage nonCachedClientSymmetricKeyStorage;

    private final FrameProcessingCachingSettings frameProcessingCachingSettings;

    @Inject
    public ClientSymmetricKeyStorageFactory(final LocalCachedClientSymmetricKeyStorage localCachedClientSymmetricKeyStorage,
                                            final NonCachedClientSymmetricKeyStorage nonCachedClientSymmetricKeyStorage,
                                            final FrameProcessingCachingSettings frameProcessingCachingSettings) {
        this.localCachedClientSymmetricKeyStorage = localCachedClientSymmetricKeyStorage;
        this.nonCachedClientSymmetricKeyStorage = nonCachedClientSymmetricKeyStorage;
        this.frameProcessingCachingSettings = frameProcessingCachingSettings;
    }

    /**
     * The flag is read on each call rather than once in the constructor, so a later change to the
     * settings bean selects the other storage on the next call; with the default of true the local
     * cache is returned.
     */
    public ClientSymmetricKeyStorage getStorage() {
        if (frameProcessingCachingSettings.isUseSymmetricKeysCache()) {
            return localCachedClientSymmetricKeyStorage;
        }
        return nonCachedClientSymmetricKeyStorage;
    }
}
