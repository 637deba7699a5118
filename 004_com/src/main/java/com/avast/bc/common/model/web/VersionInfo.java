/*
 * Holds a version string and a build number string, both set in the constructor and read only
 * through getters.
 */
package com.avast.bc.common.model.web;

public class VersionInfo {

    private String version;
    private String buildNumber;

    public VersionInfo(String version, String buildNumber) {
        super();
        this.version = version;
        this.buildNumber = buildNumber;
    }

    public String getVersion() {
        return version;
    }

    public String getBuildNumber() {
        return buildNumber;
    }

}
