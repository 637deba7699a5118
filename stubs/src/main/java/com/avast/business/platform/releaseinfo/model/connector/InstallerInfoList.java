// Small replacement written for this project: the installer release information that the JSON release endpoint serves.
package com.avast.business.platform.releaseinfo.model.connector;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * {"installers": [{"brand": "AVAST", "platform": "WIN", "classifier": "AGENT_STABLE", "version": "22.1",
 * "build": 707, "releaseTime": 1650000000}]}; brand, platform and classifier name the constants of the
 * console's enums, the release time is in epoch seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstallerInfoList {

    @JsonProperty("installers")
    private List<InstallerInfo> installers = new ArrayList<>();

    public List<InstallerInfo> getInstallers() {
        return installers;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class InstallerInfo {

        @JsonProperty("brand")
        private String brand;
        @JsonProperty("platform")
        private String platform;
        @JsonProperty("classifier")
        private String classifier;
        @JsonProperty("version")
        private String version;
        @JsonProperty("build")
        private String build;
        @JsonProperty("releaseTime")
        private long releaseTime;

        public String getBrand() {
            return brand;
        }

        public String getPlatform() {
            return platform;
        }

        public String getClassifier() {
            return classifier;
        }

        public String getVersion() {
            return version;
        }

        public String getBuild() {
            return build;
        }

        public long getReleaseTime() {
            return releaseTime;
        }
    }
}
