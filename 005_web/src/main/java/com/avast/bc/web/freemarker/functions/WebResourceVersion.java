package com.avast.bc.web.freemarker.functions;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * The version that web resource links carry, so that a browser fetches them again after an
 * upgrade. It is the application's implementation version; an empty string is allowed.
 */
public final class WebResourceVersion {

    private final String version;

    private WebResourceVersion(String version) {
        this.version = version;
    }

    /**
     * A null version counts as empty.
     */
    public static WebResourceVersion newVersion(String version) {
        return new WebResourceVersion(version == null ? "" : version);
    }

    public String getVersionAsString() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return Objects.equal(version, ((WebResourceVersion) o).version);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(version);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("version", version).toString();
    }
}
