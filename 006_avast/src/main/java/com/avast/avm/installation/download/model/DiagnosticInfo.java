/*
 * Holds a request's correlation id and remote address together, with no checks; toString prints
 * both through Guava's MoreObjects helper.
 */
package com.avast.avm.installation.download.model;

import com.google.common.base.MoreObjects;

/**
 * Where a package request came from, passed on to the package generator for its logs.
 */
public final class DiagnosticInfo {

    private final String correlationId;
    private final String remoteAddress;

    public DiagnosticInfo(String correlationId, String remoteAddress) {
        this.correlationId = correlationId;
        this.remoteAddress = remoteAddress;
    }

    public String correlationId() {
        return correlationId;
    }

    public String remoteAddress() {
        return remoteAddress;
    }

    @Override
    public String toString() {
        // Null fields print as null rather than being left out.
        return MoreObjects.toStringHelper(this)
                .add("correlationId", correlationId)
                .add("remoteAddress", remoteAddress)
                .toString();
    }
}
