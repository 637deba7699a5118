/*
 * Describes the result of a package request: a download URL, the embedded flag and an optional
 * AVConfiguration, whose four files are read through accessors that accept a null configuration.
 * Each file accessor returns null both when no configuration was given and when the given one
 * lacks that file.
 */
package com.avast.avm.installation.download.model;

import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

/**
 * Where an installer can be downloaded, and the configuration files that go beside it when its
 * configuration is not embedded.
 */
public final class InstallationPackageFile {

    private final String url;
    private final boolean embedded;
    private final AVConfiguration configuration;

    public InstallationPackageFile(String url, boolean embedded, AVConfiguration configuration) {
        this.url = url;
        this.embedded = embedded;
        this.configuration = configuration;
    }

    public String url() {
        return url;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public ByteString configIni() {
        // The same null check is in each of the four accessors, so a file built without
        // configuration answers null instead of throwing.
        return configuration == null ? null : configuration.configIni();
    }

    public ByteString license() {
        return configuration == null ? null : configuration.license();
    }

    public ByteString customIni() {
        return configuration == null ? null : configuration.customIni();
    }

    public ByteString publicKey() {
        return configuration == null ? null : configuration.publicKey();
    }

    @Override
    public String toString() {
        // Leaves out the configuration, so licence and key bytes never appear in this string.
        return MoreObjects.toStringHelper(this).add("url", url).add("embedded", embedded).toString();
    }
}
