/*
 * Spring configuration bound under the temp-data-storage prefix; mapKey names the Hazelcast map
 * that holds saved data and defaults to tempDataStorageMap.
 */
package com.avast.bc.tempdatastorage.config.settings;

import javax.inject.Named;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Named
@ConfigurationProperties(prefix = "temp-data-storage")
public class TemporaryDataStorageSettings {

    private String mapKey = "tempDataStorageMap";

    public String getMapKey() {
        return mapKey;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }
}
