package com.avast.avm.installation.download.model;

import com.google.protobuf.ByteString;

/**
 * The configuration files that go with an AV installer: the configuration ini, the licence, the
 * custom ini and the server's public key. Any of them may be null.
 */
public final class AVConfiguration {

    private final ByteString configIni;
    private final ByteString license;
    private final ByteString customIni;
    private final ByteString publicKey;

    public AVConfiguration(ByteString configIni, ByteString license, ByteString customIni, ByteString publicKey) {
        this.configIni = configIni;
        this.license = license;
        this.customIni = customIni;
        this.publicKey = publicKey;
    }

    public ByteString configIni() {
        return configIni;
    }

    public ByteString license() {
        return license;
    }

    public ByteString customIni() {
        return customIni;
    }

    public ByteString publicKey() {
        return publicKey;
    }
}
