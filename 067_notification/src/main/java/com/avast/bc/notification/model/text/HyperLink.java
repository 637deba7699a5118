package com.avast.bc.notification.model.text;

import java.util.Objects;

/**
 * Represents hypertext link embedded in text.
 */
public final class HyperLink {

    public static final String STATION_LINK_NAME = "StationHyperlink";

    private static final String GENERAL_URL_LINK_NAME = "GeneralUrlHyperlink";

    /**
     * Builds the link for a station: the displayed title comes from the parameter under the name
     * key, and the target id from the parameter under the id key. No resource id is set, so the
     * title is never externalized.
     */
    public static HyperLink stationLink(String stationIdParameterKey, String stationNameParameterKey) {
        if (stationIdParameterKey == null || stationIdParameterKey.isEmpty()) {
            throw new IllegalArgumentException("Station id key must not be null or empty.");
        }
        if (stationNameParameterKey == null || stationNameParameterKey.isEmpty()) {
            throw new IllegalArgumentException("Station name key must not be null or empty.");
        }

        return new HyperLink(STATION_LINK_NAME, stationNameParameterKey, null, stationIdParameterKey);
    }

    /**
     * Builds a link to a fixed address: both its title and its address are texts of the resource
     * bundle, given by their keys. The address key is held where a station link holds its id key.
     */
    public static HyperLink generalUrl(String titleResourceKey, String urlResourceKey) {
        if (titleResourceKey == null || titleResourceKey.isEmpty()) {
            throw new IllegalArgumentException("Title resource key must not be null or empty.");
        }
        if (urlResourceKey == null || urlResourceKey.isEmpty()) {
            throw new IllegalArgumentException("URL resource key must not be null or empty.");
        }

        return new HyperLink(GENERAL_URL_LINK_NAME, null, titleResourceKey, urlResourceKey);
    }

    // "name" attribute of 'a' html tag
    private final String linkName;

    // name of key of a parameter, which holds name of an object the link represents
    // (for example station name, agent name)
    private final String titleParameterKey;

    // for hyperlinks where the title can be "externalized" into resource bundles
    private final String titleResourceId;

    // name of key of a parameter, which holds an id of an object the link represents (for example station id)
    private final String parameterKey;

    private HyperLink(String linkName,
            String titleParameterKey,
            String titleResourceId,
            String parameterKey) {
        this.linkName = linkName;
        this.titleParameterKey = titleParameterKey;
        this.titleResourceId = titleResourceId;
        this.parameterKey = parameterKey;
    }

    public String getName() {
        return linkName;
    }

    public String getTitleParameterKey() {
        return titleParameterKey;
    }

    public String getTitleResourceId() {
        return titleResourceId;
    }

    /**
     * True only when the title comes from a resource bundle rather than from a parameter value.
     */
    public boolean isTitleExternalized() {
        return titleResourceId != null;
    }

    public String getParameterKey() {
        return parameterKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof HyperLink)) {
            return false;
        }

        HyperLink that = (HyperLink) obj;

        // linkName is dereferenced directly; the private constructor is reached only through
        // stationLink and generalUrl, which always pass a non-null link name.
        if (!this.linkName.equals(that.linkName)) {
            return false;
        }

        if (!Objects.equals(this.titleParameterKey, that.titleParameterKey)) {
            return false;
        }

        if (!Objects.equals(this.titleResourceId, that.titleResourceId)) {
            return false;
        }

        return Objects.equals(this.parameterKey, that.parameterKey);
    }

    @Override
    public int hashCode() {
        // The same four fields as equals are combined, so equal links produce equal hashes.
        int result = 17;
        result = result * 37 + linkName.hashCode();
        result = result * 37 + Objects.hashCode(titleParameterKey);
        result = result * 37 + Objects.hashCode(titleResourceId);
        result = result * 37 + Objects.hash(parameterKey);
        return result;
    }

}
