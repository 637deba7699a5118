package com.avast.avm.installation.download.impl;

import com.avast.bc.settings.security.ServerPublicKeyProvider;
import com.google.protobuf.ByteString;

import java.util.Base64;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The public key (certificate) of this server that installed AVs trust it by.
 */
@Named
public class ServerPublicKeyService {

    private final ServerPublicKeyProvider serverPublicKeyProvider;

    @Inject
    public ServerPublicKeyService(ServerPublicKeyProvider serverPublicKeyProvider) {
        this.serverPublicKeyProvider = serverPublicKeyProvider;
    }

    /**
     * The key's bytes, or null when the server has none.
     */
    public ByteString getServerPublicKey() {
        return serverPublicKeyProvider.get()
                .map(key -> ByteString.copyFrom(Base64.getDecoder().decode(key)))
                .orElse(null);
    }
}
