/*
 * Immutable base for service installation configurations, holding a service account key and a
 * shard-aware setting id fixed at construction; subclasses supply both through the protected
 * constructor, unchecked for null.
 */
package com.avast.bc.device.model;

import com.avast.bc.sharding.model.ShardAwareId;

/**
 * The base class for all service installation configurations.
 */
public abstract class ServiceInstallationConfiguration {
    private final String serviceAccountKey;
    private final ShardAwareId settingId;

    protected ServiceInstallationConfiguration(String serviceAccountKey, ShardAwareId settingId) {
        this.serviceAccountKey = serviceAccountKey;
        this.settingId = settingId;
    }

    public String getServiceAccountKey() {
        return serviceAccountKey;
    }

    public ShardAwareId getSettingId() {
        return settingId;
    }
}
