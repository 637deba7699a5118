package com.avast.bc.version;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

/**
 * The latest released version of the on-premise console, as published for a brand: the version
 * ("1.2.3") and the URL to download it from. The empty value has an empty version and no URL; it
 * stands for "not known yet".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class LatestVersion {

    private static final LatestVersion EMPTY = new LatestVersion("", null);

    private final String version;
    private final String url;

    @JsonCreator
    public LatestVersion(@JsonProperty("version") String version, @JsonProperty("url") String url) {
        this.version = version;
        this.url = url;
    }

    public static LatestVersion empty() {
        return EMPTY;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("version", version)
                .add("url", url)
                .toString();
    }
}
