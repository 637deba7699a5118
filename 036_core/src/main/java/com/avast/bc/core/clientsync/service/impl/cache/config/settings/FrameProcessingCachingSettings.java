/*
 * Holds cache tuning for frame processing, bound by Spring Boot from properties under the
 * frame-processing.cache prefix. Values not set in configuration keep the field defaults below.
 */
package com.avast.bc.core.clientsync.service.impl.cache.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "frame-processing.cache")
public class FrameProcessingCachingSettings {
    /**
     * When false, the factory hands out the non-caching storage and the two sizing values below
     * are not consulted by it.
     */
    private boolean useSymmetricKeysCache = true;
    /**
     * Read as minutes of idle time since the last access, not since the entry was written.
     */
    private int symmetricKeysCacheExpirationAfterMinutes = 1440; // 1 day
    /**
     * Upper bound on cached client entries before Guava starts evicting.
     */
    private int symmetricKeysCacheMaximumSize = 1_000_000;

    public boolean isUseSymmetricKeysCache() {
        return useSymmetricKeysCache;
    }

    public void setUseSymmetricKeysCache(boolean useSymmetricKeysCache) {
        this.useSymmetricKeysCache = useSymmetricKeysCache;
    }

    public int getSymmetricKeysCacheExpirationAfterMinutes() {
        return symmetricKeysCacheExpirationAfterMinutes;
    }

    public void setSymmetricKeysCacheExpirationAfterMinutes(int symmetricKeysCacheExpirationAfterMinutes) {
        this.symmetricKeysCacheExpirationAfterMinutes = symmetricKeysCacheExpirationAfterMinutes;
    }

    public int getSymmetricKeysCacheMaximumSize() {
        return symmetricKeysCacheMaximumSize;
    }

    public void setSymmetricKeysCacheMaximumSize(int symmetricKeysCacheMaximumSize) {
        this.symmetricKeysCacheMaximumSize = symmetricKeysCacheMaximumSize;
    }
}
