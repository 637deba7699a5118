/*
 * Picks which symmetric key storage the rest of the code uses, based on a configuration flag. Both
 * implementations are injected up front, so switching between them only depends on the settings
 * value at the time of the call.
 */
package com.avast.bc.core.clientsync.service.impl.cache;

import com.avast.bc.core.clientsync.service.impl.cache.config.settings.FrameProcessingCachingSettings;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ClientSymmetricKeyStorageFactory {

    private final LocalCachedClientSymmetricKeyStorage localCachedClientSymmetricKeyStorage;
    private final NonCachedClientSymmetricKeyStorage nonCachedClientSymmetricKeyStorage;
    private final FrameProcessingCachingSettings frameProcessingCachingSettings;

    @Inject
    public ClientSymmetricKeyStorageFactory(LocalCachedClientSymmetricKeyStorage localCachedClientSymmetricKeyStorage,
                                            NonCachedClientSymmetricKeyStorage nonCachedClientSymmetricKeyStorage,
                                            FrameProcessingCachingSettings frameProcessingCachingSettings) {
        this.localCachedClientSymmetricKeyStorage = localCachedClientSymmetricKeyStorage;
        this.nonCachedClientSymmetricKeyStorage = nonCachedClientSymmetricKeyStorage;
        this.frameProcessingCachingSettings = frameProcessingCachingSettings;
    }

    /**
     * The flag is read on every call, so a caller that keeps the returned instance will not see a
     * later change to the setting; when the flag is true the in-memory cache is returned,
     * otherwise the store that reads through on every call.
     */
    public ClientSymmetricKeyStorage getStorage() {
        if(frameProcessingCachingSettings.isUseSymmetricKeysCache()) {
            return localCachedClientSymmetricKeyStorage;
        }
        return nonCachedClientSymmetricKeyStorage;
    }
}
