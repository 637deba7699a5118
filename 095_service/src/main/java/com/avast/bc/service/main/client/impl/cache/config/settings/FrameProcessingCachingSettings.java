/*
 * Holds the symmetric key cache options bound from properties under the frameProcessing.cache
 * prefix, keeping the defaults below when a property is absent. The factory reads the flag to pick
 * a storage, while the cached storage reads size and expiry once at construction.
 */
package com.avast.bc.service.main.client.impl.cache.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "frameProcessing.cache")
public class FrameProcessingCachingSettings {

    private boolean useSymmetricKeysCache = true;

    /**
     * Idle minutes before a cached key is evicted; 24 * 60 gives 1440 minutes, one day.
     */
    private int symmetricKeysCacheExpirationAfterMinutes = 24 * 60;

    /**
     * Entry limit for the key cache, one million keys by default.
     */
    private int symmetricKeysCacheMaximumSize = 1000000;

    public boolean isUseSymmetricKeysCache() {
        return useSymmetricKeysCache;
    }

    public void setUseSymmetricKeysCache(final boolean useSymmetricKeysCache) {
        this.useSymmetricKeysCache = useSymmetricKeysCache;
    }

    public int getSymmetricKeysCacheExpirationAfterMinutes() {
        return symmetricKeysCacheExpirationAfterMinutes;
    }

    public void setSymmetricKeysCacheExpirationAfterMinutes(final int symmetricKeysCacheExpirationAfterMinutes) {
        this.symmetricKeysCacheExpirationAfterMinutes = symmetricKeysCacheExpirationAfterMinutes;
    }

    public int getSymmetricKeysCacheMaximumSize() {
        return symmetricKeysCacheMaximumSize;
    }

    public void setSymmetricKeysCacheMaximumSize(final int symmetricKeysCacheMaximumSize) {
        this.symmetricKeysCacheMaximumSize = symmetricKeysCacheMaximumSize;
    }
}
