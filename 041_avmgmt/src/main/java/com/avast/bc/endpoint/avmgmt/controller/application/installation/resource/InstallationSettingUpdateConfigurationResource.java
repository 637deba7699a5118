/*
 * Holds the single setting id used by a batch settings update, read and written as "settingId".
 * Equality and hashing rest on that id alone. Two instances with the same id are equal, and so are
 * two with a null id.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

public final class InstallationSettingUpdateConfigurationResource {

    private final String shardAwareSettingId;

    @JsonCreator
    public InstallationSettingUpdateConfigurationResource(@JsonProperty("settingId") String shardAwareSettingId) {
        this.shardAwareSettingId = shardAwareSettingId;
    }

    @JsonProperty("settingId")
    public String getShardAwareSettingId() {
        return shardAwareSettingId;
    }

    public boolean hasSettingId() {
        return shardAwareSettingId != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test also rejects null, and because the class is final it matches only
        // this exact type.
        if (!(o instanceof InstallationSettingUpdateConfigurationResource)) {
            return false;
        }
        InstallationSettingUpdateConfigurationResource that = (InstallationSettingUpdateConfigurationResource) o;
        return Objects.equal(shardAwareSettingId, that.shardAwareSettingId);
    }

    @Override
    public int hashCode() {
        // Guava hashes the id as a one-element array, so a null id gives 31 and equal ids give
        // equal hashes.
        return Objects.hashCode(shardAwareSettingId);
    }
}
